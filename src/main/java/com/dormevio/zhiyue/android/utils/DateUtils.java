package com.dormevio.zhiyue.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	static final long MINUTE = 60 * 1000L;
	static final long HOUR = 60 * MINUTE;
	static final long DAY = 24 * HOUR;

	public static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** a day with its year, from a time in seconds */
	public static String dateFormat1(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/** a day, from a time in seconds as the server's posts carry it */
	public static String dateFormat2(long seconds) {
		return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/** a time in ms as people say it: a while ago for the last day, else the date */
	public static String friendDate(long time) {
		long ago = System.currentTimeMillis() - time;
		if (ago < 0 || ago >= DAY) {
			return format(time);
		}
		if (ago < MINUTE) {
			return "刚刚";
		}
		if (ago < HOUR) {
			return ago / MINUTE + "分钟前";
		}
		return ago / HOUR + "小时前";
	}

	/** whether the last day given ("yyyy-MM-dd", or unpadded) is over; a day that can't be read is not */
	public static boolean expire(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day).getTime() + DAY <= System.currentTimeMillis();
		} catch (ParseException e) {
			return false;
		}
	}
}

package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class Notice {

	public static void notice(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void notice(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** what went wrong, as the failure says it */
	public static void noticeException(Context context, Exception e) {
		notice(context, e == null || e.getMessage() == null ? "操作失败" : e.getMessage());
	}
}

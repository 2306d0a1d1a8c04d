/*
 * Shows short toasts from text or from a string resource, and turns an exception into a network,
 * server-data or general error message.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;

import org.apache.http.HttpException;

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

	// back once more ends the app
	public static void notifyReadyToExit(Context context) {
		notice(context, R.string.notice_ready_to_exit);
	}

	// what went wrong, in the user's words
	public static void noticeException(Context context, Exception e) {
		// The checks run in order. HttpException means a network error, DataParserException means
		// bad server data, and anything else shows the general message.
		if (e instanceof HttpException) {
			notice(context, R.string.error_network_connection_fail);
		} else if (e instanceof DataParserException) {
			notice(context, R.string.error_server_return_data_fail);
		} else {
			notice(context, R.string.error_unknown);
		}
	}
}

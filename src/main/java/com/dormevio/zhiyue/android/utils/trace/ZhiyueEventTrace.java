package com.dormevio.zhiyue.android.utils.trace;

import android.content.Context;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * The app's usage events, written to the log.
 */
public class ZhiyueEventTrace {

	static final String TAG = "ZhiyueEventTrace";

	public static void startException(Context context, String reason) {
		Log.e(TAG, "start exception: " + reason);
	}
}

package com.dormevio.zhiyue.android.utils;

import android.content.Context;

/**
 * Resources of the app's theme. The app ships one theme: a resource stands for itself.
 */
public class ThemeUtils {

	public static int themingResInFrame(Context context, int resId) {
		return resId;
	}
}

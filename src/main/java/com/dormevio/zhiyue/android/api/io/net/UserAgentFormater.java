/*
 * Builds a user-agent string from app name, version, and the device's Android release and model.
 */
package com.dormevio.zhiyue.android.api.io.net;

import android.os.Build;

public class UserAgentFormater {

	public static String format(String app, String version) {
		return "Zhiyue/" + version + " (app " + app + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}
}

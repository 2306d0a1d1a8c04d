package com.dormevio.zhiyue.android;

import com.dormevio.zhiyue.android.api.model.meta.BuildParam;

/**
 * The parameters an app is built with.
 */
public class AppParams {

	public enum NavType {
		NORMAL, NAV, FIX
	}

	public static boolean isNav(BuildParam buildParam) {
		return NavType.NAV.name().equalsIgnoreCase(buildParam.getNav());
	}

	public static boolean isFixNav(BuildParam buildParam) {
		return NavType.FIX.name().equalsIgnoreCase(buildParam.getNav());
	}
}

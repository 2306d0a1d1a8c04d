package com.dormevio.zhiyue.android;

import com.dormevio.zhiyue.android.api.model.meta.BuildParam;

/**
 * The parameters an app is built with (res/values/params.xml for the base app).
 */
public class AppParams {

	public enum AppType {
		MEDIA, VIP, REGION
	}

	public enum NavType {
		NORMAL, NAV, FIX
	}

	// who serves the ads beside articles
	public enum AdType {
		UMENG, BAIDU
	}

	// whether articles of the app can be shared
	public enum ArticleShareStat {
		OPEN, ALL_CLOSE
	}

	final String appId;
	final String appChName;
	final AppType appType;
	final NavType navType;

	public AppParams(String appId, String appChName, AppType appType, NavType navType) {
		this.appId = appId;
		this.appChName = appChName;
		this.appType = appType;
		this.navType = navType;
	}

	public String appId() {
		return appId;
	}

	public String appChName() {
		return appChName;
	}

	public AppType appType() {
		return appType;
	}

	public NavType navType() {
		return navType;
	}

	public static boolean isNav(BuildParam buildParam) {
		return NavType.NAV.name().equalsIgnoreCase(buildParam.getNav());
	}

	public static boolean isFixNav(BuildParam buildParam) {
		return NavType.FIX.name().equalsIgnoreCase(buildParam.getNav());
	}
}

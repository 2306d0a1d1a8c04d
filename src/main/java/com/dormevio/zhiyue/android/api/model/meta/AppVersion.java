package com.dormevio.zhiyue.android.api.model.meta;

/**
 * The app's latest version on the server: its number, where its package is, what is new, and
 * the lowest version still served (older ones must update).
 */
public class AppVersion {
	String version;
	String url;
	String desc;
	String minVer;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}

	public String getMinVer() {
		return minVer;
	}
}

package com.dormevio.zhiyue.android.service;

/**
 * The app as its notifications name it.
 */
public class AppPackage {

	final String appName;

	public AppPackage(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}
}

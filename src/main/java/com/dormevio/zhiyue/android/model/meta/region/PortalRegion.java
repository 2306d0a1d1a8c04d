package com.dormevio.zhiyue.android.model.meta.region;

public class PortalRegion {
	String id;
	String name;
	String appId;

	public String getName() {
		return name;
	}

	public String getAppId() {
		return appId;
	}
}

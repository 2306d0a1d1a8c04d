/*
 * One region with id and name, plus an appId that neither constructor sets.
 */
package com.dormevio.zhiyue.android.model.meta.region;

public class PortalRegion {
	String id;
	String name;
	String appId;

	public PortalRegion() {
	}

	public PortalRegion(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAppId() {
		return appId;
	}
}

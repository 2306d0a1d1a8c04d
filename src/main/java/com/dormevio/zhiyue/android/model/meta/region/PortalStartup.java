/*
 * Holds a build parameter, one portal region and a region collection together, each read back
 * through its own getter; nothing here assigns them.
 */
package com.dormevio.zhiyue.android.model.meta.region;

import com.dormevio.zhiyue.android.api.model.meta.BuildParam;

public class PortalStartup {
	BuildParam buildParam;
	PortalRegion region;
	PortalRegions regions;

	public BuildParam getBuildParam() {
		return buildParam;
	}

	public PortalRegion getRegion() {
		return region;
	}

	public PortalRegions getRegions() {
		return regions;
	}
}

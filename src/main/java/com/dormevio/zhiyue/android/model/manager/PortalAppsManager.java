/*
 * Holds the ZhiyueApi passed to its constructor and declares no methods.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

public class PortalAppsManager {

	final ZhiyueApi api;

	public PortalAppsManager(ZhiyueApi api) {
		this.api = api;
	}
}

/*
 * Holds the ZhiyueApi and LocationDetecter given at construction, both final, and defines no
 * methods of its own.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.utils.LocationDetecter;

public class DiscoverUserManagers {

	final ZhiyueApi api;
	final LocationDetecter locationDetecter;

	public DiscoverUserManagers(ZhiyueApi api, LocationDetecter locationDetecter) {
		this.api = api;
		this.locationDetecter = locationDetecter;
	}
}

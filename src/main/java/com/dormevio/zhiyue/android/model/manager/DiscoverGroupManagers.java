/*
 * Holds the ZhiyueApi given at construction and defines no other methods.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

public class DiscoverGroupManagers {

	final ZhiyueApi api;

	public DiscoverGroupManagers(ZhiyueApi api) {
		this.api = api;
	}
}

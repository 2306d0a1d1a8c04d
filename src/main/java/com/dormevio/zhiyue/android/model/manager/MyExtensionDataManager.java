/*
 * Creates one MyCouponManager over the same ZhiyueApi at construction and returns that single
 * instance on every getMyCouponManager call.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

public class MyExtensionDataManager {

	final ZhiyueApi api;
	final MyCouponManager myCouponManager;

	public MyExtensionDataManager(ZhiyueApi api) {
		this.api = api;
		myCouponManager = new MyCouponManager(api);
	}

	public MyCouponManager getMyCouponManager() {
		return myCouponManager;
	}
}

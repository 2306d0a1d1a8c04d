package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.utils.UserSettings;

public class OrderManagers {

	final ZhiyueApi api;
	final UserManager userManager;
	final UserSettings userSettings;
	final CouponListManager couponListManager;

	public OrderManagers(ZhiyueApi api, UserManager userManager, UserSettings userSettings) {
		this.api = api;
		this.userManager = userManager;
		this.userSettings = userSettings;
		couponListManager = new CouponListManager(api);
	}

	public void clear() {
		couponListManager.clear();
	}
}

/*
 * Groups the order-related managers. It builds one coupon list manager, one coupon clip manager
 * and one member-status manager over the same ZhiyueApi, hands them out through getters and clears
 * all three together. getUserOrderItems goes straight to the API and keeps nothing.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.utils.UserSettings;

import org.apache.http.HttpException;

public class OrderManagers {

	final ZhiyueApi api;
	final UserManager userManager;
	final UserSettings userSettings;
	final CouponListManager couponListManager;
	final CouponClipManager couponClipManager;
	final OrderMemberStatusManager orderMemberStatusManager;

	public OrderManagers(ZhiyueApi api, UserManager userManager, UserSettings userSettings) {
		this.api = api;
		this.userManager = userManager;
		this.userSettings = userSettings;
		couponListManager = new CouponListManager(api);
		couponClipManager = new CouponClipManager(api);
		orderMemberStatusManager = new OrderMemberStatusManager(api);
	}

	public CouponListManager getCouponListManager() {
		return couponListManager;
	}

	public CouponClipManager getCouponClipManager() {
		return couponClipManager;
	}

	/** the shops a user runs, a page of them */
	public OrderItemMetas getUserOrderItems(String userId, String offset, String size) throws HttpException,
			DataParserException {
		return api.getUserOrderItems(userId, offset, size);
	}

	public OrderMemberStatusManager getOrderMemberStatusManager() {
		return orderMemberStatusManager;
	}

	/**
	 * Each child manager is cleared in place; the instances stay the same, so references that
	 * callers already hold remain valid.
	 */
	public void clear() {
		couponListManager.clear();
		couponClipManager.clear();
		orderMemberStatusManager.clear();
	}
}

package com.dormevio.zhiyue.android.model.meta.coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个栏目下的优惠券
 */
public class CouponClipMetas {
	List<CouponItemMeta> items;

	public CouponClipMetas() {
	}

	public CouponClipMetas(List<CouponItemMeta> items) {
		this.items = items == null ? new ArrayList<CouponItemMeta>() : items;
	}
}

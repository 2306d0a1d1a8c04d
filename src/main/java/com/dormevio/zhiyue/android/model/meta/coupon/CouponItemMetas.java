package com.dormevio.zhiyue.android.model.meta.coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponItemMetas {
	List<CouponItemMeta> items;

	public CouponItemMetas() {
	}

	public CouponItemMetas(List<CouponItemMeta> items) {
		this.items = items == null ? new ArrayList<CouponItemMeta>() : items;
	}

	public List<CouponItemMeta> getItems() {
		return items;
	}

	public int size() {
		return items == null ? 0 : items.size();
	}
}

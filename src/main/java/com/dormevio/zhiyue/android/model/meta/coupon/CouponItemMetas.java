package com.dormevio.zhiyue.android.model.meta.coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponItemMetas {
	List<CouponItemMeta> items;
	// the offset of the next page; blank or "-1" when there is none
	String next;

	public CouponItemMetas() {
	}

	public CouponItemMetas(List<CouponItemMeta> items) {
		this.items = items == null ? new ArrayList<CouponItemMeta>() : items;
	}

	public List<CouponItemMeta> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public int size() {
		return items == null ? 0 : items.size();
	}
}

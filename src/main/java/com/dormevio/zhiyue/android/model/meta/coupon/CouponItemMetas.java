package com.dormevio.zhiyue.android.model.meta.coupon;

import com.dormevio.zhiyue.android.utils.StringUtils;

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

	/** the next page's offset as a number, -1 when there is none */
	public long getLongNext() {
		if (StringUtils.isBlank(next)) {
			return -1;
		}
		try {
			return Long.parseLong(next);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public void setNext(String next) {
		this.next = next;
	}

	public CouponItemMeta get(int index) {
		return items.get(index);
	}

	public int size() {
		return items == null ? 0 : items.size();
	}
}

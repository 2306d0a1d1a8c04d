package com.dormevio.zhiyue.android.model.meta.coupon;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/**
 * 优惠券
 */
public class CouponItemMeta {
	String id;
	// 发券店铺的itemId
	String itemId;
	String title;
	List<ImageInfo> images;
	String desc;
	String from;
	String to;
	int total;
	int status;

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	// 复制除id外的所有字段
	public void assgin(CouponItemMeta coupon) {
		this.itemId = coupon.itemId;
		this.title = coupon.title;
		this.images = coupon.images;
		this.desc = coupon.desc;
		this.from = coupon.from;
		this.to = coupon.to;
		this.total = coupon.total;
		this.status = coupon.status;
	}
}

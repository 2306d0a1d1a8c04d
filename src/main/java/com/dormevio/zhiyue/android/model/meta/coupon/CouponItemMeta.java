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
	// -1: no limit
	int total;
	// 0 unused, 1 used, 2 expired
	int status;
	// the number of a coupon a user has taken, which the shop verifies
	String num;
	// the server's answer to a take or a verify: 0 done, else message says why not
	int result;
	String message;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public String getDesc() {
		return desc;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public int getStatus() {
		return status;
	}

	public String getNum() {
		return num;
	}

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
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
		this.num = coupon.num;
		this.result = coupon.result;
		this.message = coupon.message;
	}
}

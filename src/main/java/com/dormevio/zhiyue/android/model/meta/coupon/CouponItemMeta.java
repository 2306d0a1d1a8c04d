package com.dormevio.zhiyue.android.model.meta.coupon;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.order.ShopInfoMeta;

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
	// how many are left to take (-1 with no limit)
	int left;
	// how many were taken, and used
	int picked;
	int used;
	// 1: only given to a user who sends a position
	int lbs;
	// the coupon's page, which a share links to
	String url;
	// the shop that gives it
	ShopInfoMeta shop;
	// who holds the number, in the list of a coupon's takers
	UserInfo user;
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

	public String getItemId() {
		return itemId;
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

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getPicked() {
		return picked;
	}

	public int getUsed() {
		return used;
	}

	public boolean isEnableLbs() {
		return lbs == 1;
	}

	public String getUrl() {
		return url;
	}

	public ShopInfoMeta getShop() {
		return shop;
	}

	public void setShop(ShopInfoMeta shop) {
		this.shop = shop;
	}

	public UserInfo getUser() {
		return user;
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
		this.left = coupon.left;
		this.picked = coupon.picked;
		this.used = coupon.used;
		this.lbs = coupon.lbs;
		this.url = coupon.url;
		this.shop = coupon.shop;
		this.user = coupon.user;
		this.status = coupon.status;
		this.num = coupon.num;
		this.result = coupon.result;
		this.message = coupon.message;
	}
}

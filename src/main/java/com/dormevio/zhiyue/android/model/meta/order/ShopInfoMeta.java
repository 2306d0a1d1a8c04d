package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The shop a coupon comes from, as far as a coupon's screens show it: its name and phone.
 */
public class ShopInfoMeta {
	String itemId;
	String name;
	String tel;

	public ShopInfoMeta() {
	}

	public ShopInfoMeta(String itemId, String name, String tel) {
		this.itemId = itemId;
		this.name = name;
		this.tel = tel;
	}

	public String getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}
}

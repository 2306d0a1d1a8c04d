/*
 * A new product's image id, name, description and price, all strings read through getters.
 */
package com.dormevio.zhiyue.android.model.meta.order;

/**
 * 要新建的商品
 */
public class OrderProductPostMeta {
	String imageId;
	String name;
	String desc;
	String price;

	public String getImageId() {
		return imageId;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getPrice() {
		return price;
	}
}

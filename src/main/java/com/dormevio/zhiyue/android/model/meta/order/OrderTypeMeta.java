package com.dormevio.zhiyue.android.model.meta.order;

/**
 * 店铺类型: "1" a form to fill, "2" products to buy
 */
public class OrderTypeMeta {
	String type;
	String name;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}

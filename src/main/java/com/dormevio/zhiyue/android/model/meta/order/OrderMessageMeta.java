package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The order a message is about: placed with the user's shop, or confirmed by the shop.
 */
public class OrderMessageMeta {

	public enum OrderStatus {
		un_confirm, confirmed
	}

	String id;
	// the shop's name
	String name;
	// 0: not confirmed yet, 1: confirmed
	int status;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public OrderStatus getEnumStatus() {
		return status >= 0 && status < OrderStatus.values().length ? OrderStatus.values()[status] : null;
	}
}

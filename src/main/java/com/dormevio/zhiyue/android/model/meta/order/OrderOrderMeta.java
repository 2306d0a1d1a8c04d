package com.dormevio.zhiyue.android.model.meta.order;

/**
 * 用户下的一个订单
 */
public class OrderOrderMeta {
	String orderId;
	// 店铺的itemId
	String itemId;
}

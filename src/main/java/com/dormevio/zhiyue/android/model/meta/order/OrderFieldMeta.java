package com.dormevio.zhiyue.android.model.meta.order;

/**
 * 下单时要填的一项
 */
public class OrderFieldMeta {
	String id;
	String name;
}

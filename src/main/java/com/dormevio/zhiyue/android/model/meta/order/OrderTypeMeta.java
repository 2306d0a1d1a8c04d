package com.dormevio.zhiyue.android.model.meta.order;

/**
 * 店铺类型
 */
public class OrderTypeMeta {
	String type;
	String name;
}

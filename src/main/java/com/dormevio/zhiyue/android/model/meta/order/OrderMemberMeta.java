package com.dormevio.zhiyue.android.model.meta.order;

/**
 * 店铺的会员
 */
public class OrderMemberMeta {
	String userId;
	String name;
}

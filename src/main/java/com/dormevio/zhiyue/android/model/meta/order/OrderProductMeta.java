package com.dormevio.zhiyue.android.model.meta.order;

/**
 * 店铺的商品
 */
public class OrderProductMeta {
	String id;
	String imageId;
	String name;
	String desc;
	String price;
}

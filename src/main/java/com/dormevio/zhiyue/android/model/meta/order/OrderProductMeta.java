/*
 * A shop's product: id, cover and images, name, description, price kept as a string, and amount.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

/**
 * 店铺的商品; in an order, amount is how many were bought
 */
public class OrderProductMeta {
	String id;
	String imageId;
	List<ImageInfo> images;
	String name;
	String desc;
	String price;
	int amount;

	public String getId() {
		return id;
	}

	public String getImageId() {
		return imageId;
	}

	public List<ImageInfo> getImages() {
		return images;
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

	/**
	 * JsonIgnore keeps this derived value out of Jackson's properties.
	 */
	@JsonIgnore
	public double getDoublePrice() {
		// Parses the string on every call, so "12.50" gives 12.5; a null price throws
		// NullPointerException and a non-number throws NumberFormatException.
		return Double.parseDouble(price);
	}

	public int getAmount() {
		return amount;
	}
}

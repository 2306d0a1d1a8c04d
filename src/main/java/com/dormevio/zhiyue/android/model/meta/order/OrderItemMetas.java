/*
 * A list of OrderItemMeta; size() counts a null list as zero, and the list constructor turns null
 * into an empty list.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderItemMetas {
	List<OrderItemMeta> items;

	public OrderItemMetas() {
	}

	public OrderItemMetas(List<OrderItemMeta> items) {
		this.items = items == null ? new ArrayList<OrderItemMeta>() : items;
	}

	public List<OrderItemMeta> getItems() {
		return items;
	}

	public int size() {
		return items == null ? 0 : items.size();
	}
}

/*
 * A list of orders; a null list given to the constructor becomes empty, and size() returns zero
 * when items is null.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderOrderMetas {
	List<OrderOrderMeta> items;

	public OrderOrderMetas() {
	}

	public OrderOrderMetas(List<OrderOrderMeta> items) {
		this.items = items == null ? new ArrayList<OrderOrderMeta>() : items;
	}

	public List<OrderOrderMeta> getItems() {
		return items;
	}

	public int size() {
		return items == null ? 0 : items.size();
	}
}

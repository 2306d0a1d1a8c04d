/*
 * Wraps a list of order type entries.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeMetas {
	List<OrderTypeMeta> items;

	public OrderTypeMetas() {
	}

	public OrderTypeMetas(List<OrderTypeMeta> items) {
		// Null becomes an empty list here, while the no-argument constructor leaves items null.
		this.items = items == null ? new ArrayList<OrderTypeMeta>() : items;
	}

	public List<OrderTypeMeta> getItems() {
		return items;
	}
}

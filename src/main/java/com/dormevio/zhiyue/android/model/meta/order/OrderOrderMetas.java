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
}

package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderMemberMetas {
	List<OrderMemberMeta> items;

	public OrderMemberMetas() {
	}

	public OrderMemberMetas(List<OrderMemberMeta> items) {
		this.items = items == null ? new ArrayList<OrderMemberMeta>() : items;
	}
}

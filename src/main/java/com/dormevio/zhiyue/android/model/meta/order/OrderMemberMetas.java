/*
 * A page of shop members with a next string; size() counts a null list as zero, and the list
 * constructor replaces null with an empty list.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderMemberMetas {
	List<OrderMemberMeta> items;
	String next;

	public OrderMemberMetas() {
	}

	public OrderMemberMetas(List<OrderMemberMeta> items) {
		this.items = items == null ? new ArrayList<OrderMemberMeta>() : items;
	}

	public List<OrderMemberMeta> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}

	public int size() {
		return items == null ? 0 : items.size();
	}
}

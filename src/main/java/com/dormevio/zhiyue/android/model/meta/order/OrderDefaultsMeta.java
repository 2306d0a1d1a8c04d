/*
 * A shop type's default order fields; the list constructor swaps a null list for an empty one,
 * while the empty constructor leaves it null.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类店铺默认的下单项
 */
public class OrderDefaultsMeta {
	List<OrderFieldMeta> fields;

	public OrderDefaultsMeta() {
	}

	public OrderDefaultsMeta(List<OrderFieldMeta> fields) {
		this.fields = fields == null ? new ArrayList<OrderFieldMeta>() : fields;
	}

	public List<OrderFieldMeta> getFields() {
		return fields;
	}
}

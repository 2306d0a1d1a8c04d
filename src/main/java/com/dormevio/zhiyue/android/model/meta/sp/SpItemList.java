/*
 * Wraps a list of service items; getItems returns the held list itself, not a copy.
 */
package com.dormevio.zhiyue.android.model.meta.sp;

import java.util.List;

public class SpItemList {
	List<SpItem> items;

	public List<SpItem> getItems() {
		return items;
	}
}

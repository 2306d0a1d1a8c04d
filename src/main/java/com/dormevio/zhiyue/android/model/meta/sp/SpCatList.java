/*
 * Wraps a list of categories; getItems returns the held list itself, not a copy.
 */
package com.dormevio.zhiyue.android.model.meta.sp;

import java.util.List;

public class SpCatList {
	List<SpCat> items;

	public List<SpCat> getItems() {
		return items;
	}
}

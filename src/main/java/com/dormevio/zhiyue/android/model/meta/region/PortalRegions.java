/*
 * A page of regions with a next-page marker and a total, both kept as strings.
 */
package com.dormevio.zhiyue.android.model.meta.region;

import java.util.ArrayList;

public class PortalRegions {
	ArrayList<PortalRegion> items = new ArrayList<PortalRegion>();
	String next;
	String total;

	public int size() {
		// Returns 0 for null items, which setItems can store.
		return items == null ? 0 : items.size();
	}

	public ArrayList<PortalRegion> getItems() {
		return items;
	}

	public void setItems(ArrayList<PortalRegion> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public long getLongNext() {
		try {
			// A null or non-numeric next, such as "abc", yields 0; "20" yields 20.
			return Long.parseLong(next);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}

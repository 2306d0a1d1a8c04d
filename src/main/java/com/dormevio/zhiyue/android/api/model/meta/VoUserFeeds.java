/*
 * Wraps a list of feed items, returned as is by getItems.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class VoUserFeeds {
	List<FeedItemBvo> items;

	public List<FeedItemBvo> getItems() {
		return items;
	}
}

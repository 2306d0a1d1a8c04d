/*
 * Wraps a list of article details, handed back as is by getItems.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class VoArticles {
	List<VoArticleDetail> items;

	public List<VoArticleDetail> getItems() {
		return items;
	}
}

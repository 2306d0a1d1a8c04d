/*
 * Holds one search result: a count plus two separate lists, articles and items. The count is
 * stored as given, and nothing here ties it to either list's size.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.ArrayList;

public class VoArticleSearchResult {
	int count;
	ArrayList<VoArticleDetail> articles;
	ArrayList<FeedItemBvo> items;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<VoArticleDetail> getArticles() {
		return articles;
	}

	public void setArticles(ArrayList<VoArticleDetail> articles) {
		this.articles = articles;
	}

	public ArrayList<FeedItemBvo> getItems() {
		return items;
	}

	public void setItems(ArrayList<FeedItemBvo> items) {
		this.items = items;
	}

}

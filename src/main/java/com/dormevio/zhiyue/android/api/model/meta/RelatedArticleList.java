package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

/** A titled list of related articles under an article. */
public class RelatedArticleList {
	String title;
	List<RelatedArticle> items;

	public String getTitle() {
		return title;
	}

	public List<RelatedArticle> getItems() {
		return items;
	}
}

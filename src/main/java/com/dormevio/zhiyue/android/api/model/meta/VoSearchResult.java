/*
 * Wraps the article part of a search result, exposed through getArticle.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class VoSearchResult {
	VoArticleSearchResult article;

	public VoArticleSearchResult getArticle() {
		return article;
	}
}

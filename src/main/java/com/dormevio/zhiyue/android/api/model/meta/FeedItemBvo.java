package com.dormevio.zhiyue.android.api.model.meta;

public class FeedItemBvo {
	ArticleWithNoteBvo article;

	public ArticleWithNoteBvo getArticle() {
		return article;
	}
}

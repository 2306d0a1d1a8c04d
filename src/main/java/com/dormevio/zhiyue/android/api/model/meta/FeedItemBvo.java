package com.dormevio.zhiyue.android.api.model.meta;

public class FeedItemBvo {
	ArticleWithNoteBvo article;
	// the column the article is in
	ClipInfo clip;

	public ArticleWithNoteBvo getArticle() {
		return article;
	}

	public ClipInfo getClip() {
		return clip;
	}
}

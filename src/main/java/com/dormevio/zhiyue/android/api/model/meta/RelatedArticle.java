package com.dormevio.zhiyue.android.api.model.meta;

/** An article shown under another as related: a tap opens it (ArticleJumper). */
public class RelatedArticle {
	String id;
	String title;
	// 0: a plain article; otherwise one to be opened as its action says (it has pictures)
	int action;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getAction() {
		return action;
	}
}

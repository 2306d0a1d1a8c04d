package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

public class CardMetaBuilder {

	final ArticleManager articleManager;
	final AppClipManager appClipManager;
	final ClipManager clipManager;
	final ArticleAbstractTransform articleAbstractTransform;
	final HtmlParserImpl htmlParserImpl;
	final int maxArticleImageWidthPixels;

	public CardMetaBuilder(ArticleManager articleManager, AppClipManager appClipManager, ClipManager clipManager,
			ArticleAbstractTransform articleAbstractTransform, HtmlParserImpl htmlParserImpl,
			int maxArticleImageWidthPixels) {
		this.articleManager = articleManager;
		this.appClipManager = appClipManager;
		this.clipManager = clipManager;
		this.articleAbstractTransform = articleAbstractTransform;
		this.htmlParserImpl = htmlParserImpl;
		this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
	}
}

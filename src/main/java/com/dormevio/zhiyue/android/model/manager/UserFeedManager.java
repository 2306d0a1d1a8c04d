package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

public class UserFeedManager {

	final ZhiyueApi api;
	final AppClipManager appClipManager;
	final ClipManager clipManager;
	final ArticleManager articleManager;
	final ArticleAbstractTransform articleAbstractTransform;
	final HtmlParserImpl htmlParserImpl;
	final int maxArticleImageWidthPixels;
	final boolean debug;
	VoUserFeeds userFeed;

	public UserFeedManager(ZhiyueApi api, AppClipManager appClipManager, ClipManager clipManager,
			ArticleManager articleManager, ArticleAbstractTransform articleAbstractTransform,
			HtmlParserImpl htmlParserImpl, int maxArticleImageWidthPixels, boolean debug) {
		this.api = api;
		this.appClipManager = appClipManager;
		this.clipManager = clipManager;
		this.articleManager = articleManager;
		this.articleAbstractTransform = articleAbstractTransform;
		this.htmlParserImpl = htmlParserImpl;
		this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
		this.debug = debug;
	}

	// a feed that came with the start-up is kept unless one is held already
	public synchronized void ifNullThenSetUserFeed(VoUserFeeds userFeed) {
		if (this.userFeed == null) {
			this.userFeed = userFeed;
		}
	}
}

/*
 * Fetches pages of the user's feed and turns their articles into cards, and keeps one feed handed
 * over at start-up. queryUserFeed asks the api for a page from an offset, pulls the article out of
 * each feed item in order and passes the list to CardMetaBuilder along with the transform, the
 * HTML parser and the image width cap held here. ifNullThenSetUserFeed and the userFeed field are
 * guarded by this object's monitor.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ArticleWithNoteBvo;
import com.dormevio.zhiyue.android.api.model.meta.FeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class UserFeedManager {

	final ZhiyueApi api;
	final AppClipManager appClipManager;
	final ClipManager clipManager;
	final ArticleManager articleManager;
	final ArticleAbstractTransform articleAbstractTransform;
	final HtmlParserImpl htmlParserImpl;
	final int maxArticleImageWidthPixels;
	final boolean debug;
	/**
	 * Written only under the monitor, in ifNullThenSetUserFeed.
	 */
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
		// Only the first non-null feed sticks: a later call leaves it in place. A call with null
		// while nothing is held just leaves the field null.
		if (this.userFeed == null) {
			this.userFeed = userFeed;
		}
	}

	/** a page of the feed (the articles of the app's columns, newest first) from offset on */
	public List<CardMeta> queryUserFeed(String offset, ContentProviderTemplateMethod.ExcuteType excuteType)
			throws NetworkUnusableException, IOException, HttpException, DataParserException {
		VoUserFeeds feeds = api.getUserFeeds(offset, excuteType, null);
		List<ArticleWithNoteBvo> articles = new ArrayList<ArticleWithNoteBvo>();
		// A null page or a page with no items gives the builder an empty list, so no exception is
		// thrown here.
		if (feeds != null && feeds.getItems() != null) {
			for (FeedItemBvo item : feeds.getItems()) {
				// Every item adds its article, one per item and in feed order, with no filtering.
				articles.add(item.getArticle());
			}
		}
		// Every card is built as ARTICLE type, and its images are capped at the width given to the
		// constructor.
		return CardMetaBuilder.build(articles, CardMetaAtom.ArticleType.ARTICLE, articleAbstractTransform,
				htmlParserImpl, maxArticleImageWidthPixels);
	}
}

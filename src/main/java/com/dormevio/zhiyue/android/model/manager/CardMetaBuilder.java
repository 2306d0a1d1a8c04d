/*
 * Turns pages of server articles into display cards, each card holding one atom for one article.
 * The instance build passes its constructor-held transform, parser and image width to the static
 * build, and ClipManager calls that static build directly with its own.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class CardMetaBuilder {

	final ArticleManager articleManager;
	final AppClipManager appClipManager;
	final ClipManager clipManager;
	final ArticleAbstractTransform articleAbstractTransform;
	final HtmlParserImpl htmlParserImpl;
	/**
	 * Passed unchanged to ArticleBuilder.make for every item that build converts.
	 */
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

	public List<CardMeta> build(List<? extends ArticleBvo> items, CardMetaAtom.ArticleType type) {
		return build(items, type, articleAbstractTransform, htmlParserImpl, maxArticleImageWidthPixels);
	}

	/**
	 * One card per article of a list the server gave, in its order (atom id = item id); an article
	 * that can't be made is left out.
	 */
	public static List<CardMeta> build(List<? extends ArticleBvo> items, CardMetaAtom.ArticleType type,
			ArticleAbstractTransform absTrans, HtmlParserImpl htmlParser, int maxArticleImageWidthPixels) {
		// A fresh list is returned even when items is null, so callers always get a list and never
		// null.
		List<CardMeta> cards = new ArrayList<CardMeta>();
		if (items == null) {
			return cards;
		}
		for (ArticleBvo item : items) {
			try {
				// A null from make skips the item quietly, and an exception skips it with a log
				// line, so one bad item does not lose the rest of the page. For example, three
				// items where the second throws give two cards, the first and the third, in that
				// order.
				Article article = ArticleBuilder.make(item, absTrans, htmlParser, maxArticleImageWidthPixels);
				if (article != null) {
					CardMeta card = new CardMeta();
					card.add(new CardMetaAtom(article.getItemId(), article, null, type));
					cards.add(card);
				}
			} catch (Exception e) {
				Log.e("CardMetaBuilder", "article " + item.getId() + " can't be made", e);
			}
		}
		return cards;
	}
}

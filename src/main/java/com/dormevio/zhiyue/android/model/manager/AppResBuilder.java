/*
 * Converts a server AppResourceBvo into an AppResource. It copies the navigation title image,
 * splash image and splash time, and turns each headline BVO into a HeadLine. Each headline's
 * article is built by ArticleBuilder.make and wrapped in a CardMetaAtom of type HEADLINE. If
 * building the article throws, the headline is kept without an atom.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.HeadLineBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.util.ArrayList;
import java.util.List;

public class AppResBuilder {

	final ArticleAbstractTransform articleAbstractTransform;
	final HtmlParserImpl htmlParserImpl;
	final int maxArticleImageWidthPixels;

	public AppResBuilder(ArticleAbstractTransform articleAbstractTransform,
			HtmlParserImpl htmlParserImpl, int maxArticleImageWidthPixels) {
		this.articleAbstractTransform = articleAbstractTransform;
		this.htmlParserImpl = htmlParserImpl;
		this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
	}

	public AppResource build(AppResourceBvo bvo) {
		AppResource appResource = new AppResource();
		appResource.setNaviTitleImg(bvo.getNaviTitleImg());
		appResource.setSplash(bvo.getSplash());
		appResource.setSplashTime(bvo.getSplashTime());

		List<HeadLineBvo> hl = bvo.getHl();
		// A null headline list leaves headLines unset rather than setting an empty list.
		if (hl != null) {
			ArrayList<HeadLine> headLines = new ArrayList<HeadLine>();
			for (HeadLineBvo headLineBvo : hl) {
				// The builder's own fields are passed on as arguments to the private build method.
				headLines.add(build(headLineBvo, articleAbstractTransform,
						htmlParserImpl, maxArticleImageWidthPixels));
			}
			appResource.setHeadLines(headLines);
		}
		return appResource;
	}

	private HeadLine build(HeadLineBvo bvo,
			ArticleAbstractTransform articleAbstractTransform,
			HtmlParserImpl htmlParserImpl, int maxArticleImageWidthPixels) {

		HeadLine headLine = new HeadLine();
		headLine.setItemId(bvo.getItemId());
		headLine.setImageId(bvo.getImageId());
		headLine.setTitle(bvo.getTitle());
		headLine.setImageInfo(bvo.getImageInfo());

		VoArticleDetail articleBvo = bvo.getArticle();
		try {
			Article article = ArticleBuilder.make(articleBvo,
					articleAbstractTransform, htmlParserImpl,
					maxArticleImageWidthPixels);
			// The atom is keyed by the built article's item id, not the BVO's item id.
			CardMetaAtom cardMetaAtom = new CardMetaAtom(article.getItemId(),
					article, null, CardMetaAtom.ArticleType.HEADLINE);
			headLine.setAtom(cardMetaAtom);
		} catch (Exception e) {
		}

		return headLine;
	}
}

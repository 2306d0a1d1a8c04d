/*
 * Loads an article by id on a background thread through the app's model. On the main thread it
 * wraps the article in a card atom and opens its page through ArticleActivityFactory. A failed
 * load and a start the factory refuses both end in the same error toast. Fields of the loaded
 * article turn page features on or off.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;

/**
 * Opens an article known only by its id: loads it from the server, then its page.
 */
public class ArticleJumper {

	final Context context;
	final boolean needAd;

	public ArticleJumper(Context context) {
		// Without the flag, needAd is false.
		this(context, false);
	}

	public ArticleJumper(Context context, boolean needAd) {
		this.context = context;
		this.needAd = needAd;
	}

	public void gotoArticleAction(String articleId) {
		// The action defaults to 0.
		gotoArticleAction(articleId, 0);
	}

	/** action: how the article wants to be opened, as it came with its link */
	public void gotoArticleAction(final String articleId, final int action) {
		final ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
		new AsyncTask<Void, Void, Article>() {
			@Override
			protected Article doInBackground(Void... params) {
				try {
					// Any exception while loading becomes null, and onPostExecute handles null as
					// a failure.
					return application.getZhiyueModel().getArticle(articleId);
				} catch (Exception e) {
					Log.e("ArticleJumper", "article " + articleId + " not loaded", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Article article) {
				CardMetaAtom atom = article == null ? null
						: new CardMetaAtom(article.getItemId(), article, null, CardMetaAtom.ArticleType.ARTICLE);
				// The null check comes first, so article is read only when it loaded. Like, link
				// and comment are on only when their field is 1; share is on for any non-zero
				// value.
				if (atom == null || !ArticleActivityFactory.start(context, application.getAppChName(), atom,
						article.getLikeAble() == 1, article.getShare() != 0, article.getHref() == 1,
						article.getCmtAble() == 1, needAd, article.getClipId(), action)) {
					Notice.notice(context, R.string.error_article_data);
				}
			}
		}.execute();
	}
}

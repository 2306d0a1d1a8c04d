package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

import java.util.List;

/**
 * Loads pages of an article's comments in the background.
 */
public class ArticleCommentLoader {

	public interface Callback {
		void beginLoad();

		/** hasMore: the page was not empty, so another may follow; e is null when the page came */
		void handle(List<ArticleComment> list, boolean hasMore, Exception e);
	}

	final ZhiyueModel zhiyueModel;
	final String articleId;

	public ArticleCommentLoader(ZhiyueModel zhiyueModel, String articleId) {
		this.zhiyueModel = zhiyueModel;
		this.articleId = articleId;
	}

	/**
	 * The page after the comment fromId (null: the first), of the filter, of one author (null: all),
	 * in the order sort (1 oldest first, 0 newest first).
	 */
	public void load(final String fromId, final int filter, final String author, final int sort, final Callback callback) {
		new AsyncTask<Void, Void, List<ArticleComment>>() {
			Exception e;

			@Override
			protected void onPreExecute() {
				callback.beginLoad();
			}

			@Override
			protected List<ArticleComment> doInBackground(Void... params) {
				try {
					return zhiyueModel.getArticleComments(articleId, fromId, filter, author, sort);
				} catch (Exception e) {
					this.e = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<ArticleComment> list) {
				callback.handle(list, list != null && !list.isEmpty(), e);
			}
		}.execute();
	}
}

/*
 * Toggles an Article's like state in the background and mirrors the outcome onto a LikeView. The
 * three-argument like first runs an anonymity check through VenderLoader: anonymous users are
 * passed to notBindCallback, and everyone else falls through to the two-argument like. That method
 * picks the target state from the article's current liked value. LikeCommiter makes the model call
 * off the main thread, and its onPostExecute either updates the view or shows an error toast and
 * records a failure trace.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import org.apache.http.HttpException;

public class LikeViewController {

	final LikeView likeView;
	final Context context;
	final ZhiyueModel zhiyueModel;

	public LikeViewController(Context context, LikeView likeView,
			ZhiyueModel zhiyueModel) {
		this.context = context;
		this.likeView = likeView;
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * 站内用户点赞和取消赞
	 */
	public void like(final Article article, final boolean commit, final VenderLoader.UserNotBindCallback notBindCallback) {
		VenderLoader.AnonymousCheckCallback cb = new VenderLoader.AnonymousCheckCallback() {

			@Override
			public void onAnonymous(Object anonymouse) {
				if(notBindCallback!=null){
					notBindCallback.onNotBinded();
				}
			}

			@Override
			public void onNotAnonymous(Object notAnonymouse) {
				like(article, commit);
			}
		};
		ZhiyueApplication app = (ZhiyueApplication)this.context.getApplicationContext();
		// The app's nav flags are forwarded, and the check uses the LOCAL_FIRST execution type;
		// the outcome arrives through cb.
		VenderLoader.checkAnonymous(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, cb, null, app.isNav(), app.isFixNav());
	}

	/**
	 * 站内用户点赞和取消赞
	 */
	public void like(final Article article, final boolean commit) {
		UserStat userStat = article.getUserStat();
		int like = userStat.getLiked();
		// A current liked value of -1 or 0 commits a like (target 1), and 1 resets it (target 0).
		// Any other value starts no task.
		switch (like) {
		case -1:
		case 0:
			new LikeCommiter(article, commit, 1)
					.execute();
			break;
		case 1:
			new LikeCommiter(article, commit, 0)
					.execute();
			break;
		}
	}

	/**
	 * like holds the target state: 0 reset, 1 like, -1 dislike. Any other value yields -3.
	 */
	private class LikeCommiter extends AsyncTask<Void, Void, Integer> {

		final Article article;
		final boolean commit;
		final int like;

		public LikeCommiter(Article article, boolean commit, int like) {
			this.article = article;
			this.commit = commit;
			this.like = like;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				switch (like) {
				case 0:
					return zhiyueModel.resetArticle(article);
				case 1:
					return zhiyueModel.likeArticle(article, commit);
				case -1:
					return zhiyueModel.dislikeArticle(article);
				default:
					return -3;
				}
			} catch (DataParserException e) {
				e.printStackTrace();
				return -2;
			} catch (HttpException e) {
				e.printStackTrace();
				return -1;
			}
		}

		// 0, success
		// -1, http error, show toast "网络不给力，提交失败"
		// -2, data error
		// -3, unknown
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			switch (result) {
			case 0:
				// On success, only targets 0 and 1 update the view, and the count is read from
				// article.getStat() after the model call. likeView may be null, so every use of it
				// is guarded.
				switch (like) {
				case 0:
					if (likeView != null)
						likeView.reset();
					ArticleStat articleStat = article.getStat();
					if (likeView != null)
						likeView.setLikeCount(articleStat.getLikeCount());
					break;
				case 1:
					if (likeView != null)
						likeView.setLiked();
					articleStat = article.getStat();
					if (likeView != null) {
						likeView.setLikeCount(articleStat.getLikeCount());
					}
					break;
				default:
					break;
				}
				break;
			case -1:
				Notice.notice(context, "网络不给力，提交失败");
				ZhiyueEventTrace.commitLikeFailed(context);
				break;
			case -2:
				Notice.notice(context, "数据错误");
				ZhiyueEventTrace.commitLikeFailed(context);
				break;
			// Any code other than 0, -1 or -2, including -3, gets the unknown-error toast and a
			// failure trace.
			default:
				Notice.notice(context, "未知错误");
				ZhiyueEventTrace.commitLikeFailed(context);
				break;
			}
		}
	}

}

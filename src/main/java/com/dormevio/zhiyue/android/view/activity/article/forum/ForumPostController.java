/*
 * Ties a LoadMoreListView to a ForumPostAdapter and an ArticleCommentLoader for a single article.
 * The constructor installs an adapter holding an empty list, turns off pull-to-refresh, sets the
 * footer to no-more, and then loads the first page through reload. reload uses newCb, which
 * replaces the adapter's list. startLoadMore passes the id of the last comment shown as a cursor
 * and uses moreCb, which appends. Each callback sets hasMore, and setHasMore rebuilds the footer
 * from it. author and sort are stored by reload so that later pages use the same filter and order.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class ForumPostController{
	final Activity activity;
	final ArticleCommentLoader loader;
	final LoadMoreListView listView;
	final AudioPlayMap players;

	ForumPostAdapter adapter;

	CommentInputViewV2Controller commentInputViewController;
	View headerViewItem;

	/**
	 * 是否有可能显示更多
	 */
	boolean hasMore;

	String author;
	/**
	 * Stays at its default until the constructor's call to reload sets it.
	 */
	int sort;

	public ForumPostController(Activity activity, LoadMoreListView listView,
							   View headerViewItem, CommentInputViewV2Controller commentInputViewController, String articleId, UserInfo owner, ForumPostItemMoreDialog.OnReplyClickListener replyClickListener, ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback, AudioPlayMap players, int sort) {
		this.activity = activity;
		this.listView = listView;
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplicationContext();
		ZhiyueModel model = application.getZhiyueModel();
		this.headerViewItem = headerViewItem;
		this.commentInputViewController = commentInputViewController;
		this.players = players;

		loader = new ArticleCommentLoader(model, articleId);
		adapter = new ForumPostAdapter(activity, headerViewItem, commentInputViewController,
				owner, players, new ArrayList<ArticleComment>(), replyClickListener,
				deletedCommentCallback);

		listView.setAdapter(adapter);

		// listView 更多
		hasMore = false;
		listView.setPullToRefreshEnabled(false);
		listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
			@Override
			public void onScroll(AbsListView view, int first,
								 int visCount, int total) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view,
											 int state) {
			}
		});

		// hasMore is false here, so the footer reads as no-more until the first page answers.
		onLoadMoreFinish();

		reload(null, sort, 0);
	}

	/**
	 * Replaces the list from the first page with the given author filter and sort; the selection
	 * is applied right after the request is made.
	 */
	public void reload(String author, int sort, int selection) {
		this.author = author;
		this.sort = sort;
		loader.load(null, 0, author, sort, newCb);
		listView.getRefreshableView().setSelection(selection);
	}

	ArticleCommentLoader.Callback newCb = new ArticleCommentLoader.Callback() {

		@Override
		public void beginLoad() {
		}

		@Override
		public void handle(List<ArticleComment> list,
						   boolean hasMore, Exception e) {
			// On error the current list stays as it was and only a notice is shown.
			if (e != null) {
				Notice.notice(activity, R.string.action_fail);
			} else{
				if (list != null && list.size() != 0) {
					setHasMore(hasMore);
					adapter.setData(list);
				} else {
					setHasMore(false);
					// An empty first page clears any old comments and turns off more-loading.
					adapter.setData(new ArrayList<ArticleComment>());
				}
			}

			// Ends a refresh indicator if one is showing, whether the load worked or failed.
			destoryLoading();
		}
	};

	private void destoryLoading() {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	private void resetFooter(boolean more) {
		if (!more) {
			listView.setNoMoreData();
		} else {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					boolean loading;
					// A new page starts only when no load-more or refresh is running, and false is
					// returned when the request is ignored.
					if (!listView.isLoadingMore() && !listView.isRefreshing()) {
						loading = true;
						startLoadMore(loader);
					} else
						loading = false;
					return loading;
				}
			});
		}
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		onLoadMoreFinish();
	}

	public void refresh() {
		// Requests the next page after the last comment shown rather than reloading from the
		// start.
		startLoadMore(loader);
	}

	public void addNewComment(ArticleComment comment) {
		// 取得adapter的评论list并加到最前面
		adapter.getComments().add(0, comment);
		adapter.notifyDataSetChanged();
	}

	ArticleCommentLoader.Callback moreCb = new ArticleCommentLoader.Callback() {
		@Override
		public void beginLoad() {
		}

		@Override
		public void handle(List<ArticleComment> list,
						   boolean hasMore, Exception e) {
			if (e != null) {
				Notice.notice(activity, R.string.action_fail);
			} else{
				if (list != null && list.size() != 0) {
					setHasMore(hasMore);
					adapter.appendData(list);
				} else
					setHasMore(false);
			}
		}
	};

	void onLoadMoreFinish() {
		resetFooter(hasMore);
	}

	public void startLoadMore(ArticleCommentLoader loader) {
		// For comments [a, b, c] the cursor is c's id, and with no comments it is null, the same
		// request as a first page.
		List<ArticleComment> comments = adapter.getComments();
		String commentId = null;
		if (comments != null && comments.size() > 0)
			commentId = comments.get(comments.size() - 1).getId();

		loader.load(commentId, 0, author, sort, moreCb);
	}
}

/*
 * Builds and drives a paged comment list for one article inside a pull-to-refresh list view. The
 * constructor wires the adapter, the item-click delete dialog and the refresh listener, then
 * starts the first load. Every refresh path (pull, refresh button, refresh(), filter change)
 * reloads from the first page through RefreshListener. The footer's load-more listener fetches the
 * page after the last shown comment. Both kinds of load report to LoaderCallback, which replaces
 * or appends the adapter's list and rebuilds the footer. The filter field is read by every load,
 * so a change only affects later requests.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentItemClickDialog;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentDeleter;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentListViewController {

    /**
     * A single instance is kept so it can be detached while load-more runs and reattached by
     * LoaderCallback when any load finishes.
     */
    final RefreshListener refreshListener = new RefreshListener();

    /**
     * 上下文
     */
    final Context context;
    final LoadMoreListView commentListView;
    final CommentListAdapter commentListAdapter;
    final RefreshView refreshView;
    final ArticleCommentLoader loader;
    /**
     * Audio players shared with the adapter's items; they are released only through recycle().
     */
    final AudioPlayMap players;

    /**
     * Filter passed to every load; it starts at 0 and changes only through switch2filter.
     */
    int filter;

    public CommentListViewController(final Context context, final LayoutInflater inflater, final LoadMoreListView commentListView, RefreshView refreshView, String articleId,
                                     final CommentItemClickDialog.OnReplyClickListener onReplyClickListener) {
        ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();

        ZhiyueModel zyModel = app.getZhiyueModel();
        final ZhiyueScopedImageFetcher imageFetcher = app.createScopedImageFetcher();

        this.context = context;
        this.commentListView = commentListView;
        this.refreshView = refreshView;

        loader = new ArticleCommentLoader(zyModel, articleId);
        players = new AudioPlayMap();

        filter = 0;
        // The adapter starts with an empty list, which later loads replace or extend.
        commentListAdapter = new CommentListAdapter(context, inflater, zyModel, new ArrayList<ArticleComment>(0), imageFetcher, players);
        commentListAdapter.setOnItemClickListener(new CommentListAdapter.ItemClickListener() {

            @Override
            public void onClick(View view, final ArticleComment comment, int position) {
                CommentItemClickDialog.create(context, comment, onReplyClickListener, inflater, new ArticleCommentDeleter.Callback() {
                    @Override
                    public void handle(Exception e, ActionMessage message) {
                        // After success code 0 the comment is removed only from the local list and
                        // the view is redrawn, without reloading from the server.
                        if (e == null && message.getCode() == 0) {
                            Notice.notice(context, context.getString(R.string.comment_delete_success));
                            commentListAdapter.getComments().remove(comment);
                            commentListAdapter.notifyDataSetChanged();
                        } else {
                            Notice.notice(context, context.getString(R.string.comment_delete_fail));
                        }
                    }
                }).show();
            }
        });

        this.commentListView.setAdapter(commentListAdapter);
        this.commentListView.setOnRefreshListener(refreshListener);
        this.commentListView.setNoDataText(context.getString(R.string.no_comment_message));
        // The footer shows the no-more state until the first result lets resetFooter choose a
        // state.
        this.commentListView.setNoMoreData();

        // First load uses a null cursor and loadMore false, so its result replaces the empty list.
        loader.load(null, filter, null, 0, new LoaderCallback(false));


        // The button follows the same steps as refresh(): it marks both views as refreshing and
        // then calls the listener directly.
        this.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.setRefreshing();
                commentListView.setRefreshing();
                refreshListener.onRefresh(commentListView);
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        // The list reloads from the first page with the current filter, replacing what is shown.
        refreshView.setRefreshing();
        commentListView.setRefreshing();
        refreshListener.onRefresh(commentListView);
    }

    /**
     * 回收
     */
    public void recycle() {
        // Releases the audio players used by list items; call this when the list is no longer
        // needed.
        players.recycle();
    }

    /**
     * 切换过滤器
     *
     * @param filter 过滤器
     */
    public void switch2filter(int filter) {
        // Passing the current filter again does nothing. A new filter reloads the first page, for
        // example switching from 0 to 1 replaces the list with filter 1 results.
        if (this.filter != filter) {
            this.filter = filter;
            refreshView.setRefreshing();
            commentListView.setRefreshing();
            refreshListener.onRefresh(commentListView);
        }
    }

    /**
     * 向下拉刷新监听器
     */
    class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull refresh during load-more finishes at once, so the page being appended is not
            // overwritten by a reload running at the same time.
            if (!commentListView.isLoadingMore()) {
                loader.load(null, filter, null, 0, new LoaderCallback(false));
            } else {
                commentListView.onRefreshComplete();
            }
        }
    }

    /**
     * One callback per request; loadMore chooses between appending and replacing.
     */
    class LoaderCallback implements ArticleCommentLoader.Callback {

        final boolean loadMore;

        public LoaderCallback(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        public void handle(List<ArticleComment> result, boolean hasMoreNow, final Exception ex) {
            // Runs on success and failure alike, so the spinners always stop and the pull
            // listener, detached when load-more started, is attached again.
            refreshView.setNotRefreshing();
            commentListView.onRefreshComplete();
            commentListView.setOnRefreshListener(refreshListener);

            // On failure the current list and footer are left unchanged.
            if (ex == null && result != null) {
                if (loadMore) {
                    commentListAdapter.appendComment(result);
                } else {
                    commentListAdapter.setComments(result);
                }

                // An empty page means no more data. For example, a load-more returning 0 comments
                // sets no-more, while any non-empty page keeps load-more enabled.
                resetFooter(commentListAdapter.getComments(), result.size() == 0);
            } else {
                Notice.notice(context, R.string.action_fail);
            }
        }

        @Override
        public void beginLoad() {
            refreshView.setRefreshing();
        }
    }

    /**
     * A null or empty list shows the no-data footer. An empty last page shows no-more. Otherwise a
     * load-more listener is installed whose cursor is the id of the last comment shown.
     */
    private void resetFooter(List<ArticleComment> comments, boolean noMore) {
        if (comments != null) {
            if (comments.size() == 0) {
                commentListView.setNoData();
            } else {
                ArticleComment last = comments.get(comments.size() - 1);
                // The id is captured when the footer is set, so a later delete of that comment
                // does not change this listener's cursor.
                final String next = last.getId();
                if (noMore) {
                    commentListView.setNoMoreData();
                } else {
                    commentListView.setMore(new LoadMoreListView.OnLoadMoreListener() {
                        @Override
                        public boolean onLoadMore() {
                            // Returns false while a refresh runs, so the two loads do not overlap.
                            // Otherwise it detaches the pull listener until the callback restores
                            // it.
                            if (!commentListView.isRefreshing()) {
                                commentListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
                                loader.load(next, filter, null, 0, new LoaderCallback(true));
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            }
        } else {
            commentListView.setNoData();
        }
    }

    /**
     * Delegates to the adapter, whose list the delete callback also removes from.
     */
    public List<ArticleComment> getComments() {
        return commentListAdapter.getComments();
    }
}

/*
 * Extends a pull-to-refresh list with a footer row that requests the next page, either when a
 * scroll state change finds the last position visible or when the footer is clicked. Every
 * constructor installs a scroll wrapper and adds the footer, so the footer exists before any
 * footer method runs. A load starts only while a load-more listener is set, the footer is not
 * already loading and no refresh is running. setNoMoreData and setNoData drop the listener to stop
 * further loads, and setMore installs a new one.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 提供自动下页功能
 * 提供监听滚动事件对象的功能（对PullToRefreshListView扩充）
 */
public class LoadMoreListView extends PullToRefreshListView {

	static final String TAG = "LoadMoreListView";

	public static interface ScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		public void onScrollStateChanged(AbsListView view, int scrollState);
	}

	public static interface OnLoadMoreListener {

		/**
		 * 下页
		 */
		public boolean onLoadMore();
	}

	/**
	 * Wraps the caller's optional ScrollListener so the end-of-list check runs even when that
	 * listener is null.
	 */
	private class ScrollListenerWrapper implements AbsListView.OnScrollListener {

		final ScrollListener listener;

		public ScrollListenerWrapper(ScrollListener listener) {
			this.listener = listener;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (listener != null) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Checked on each scroll state change rather than every scroll frame; with 20 rows,
			// getLastVisiblePosition must reach 19 before a load is attempted.
			if (view.getLastVisiblePosition() == view.getCount() - 1)
				loadMore();
			if (listener != null) {
				listener.onScrollStateChanged(view, scrollState);
			}
		}

	}

	public interface onTouchEventListener {
		/**
		 * 触摸事件监听器
		 */
		boolean onTouchEvent(MotionEvent event);
	}

	LoadMoreListFooterView footer;
	OnLoadMoreListener loadMoreListener;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onConstructor(context);
	}

	public LoadMoreListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		onConstructor(context);
	}

	public LoadMoreListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
		onConstructor(context);
	}

	public LoadMoreListView(Context context) {
		super(context);
		onConstructor(context);
	}

	public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		// Clears any last-item-visible listener so the scroll wrapper and footer click are the
		// triggers for loading.
		setOnLastItemVisibleListener(null);
	}

	onTouchEventListener onTouchEventListener;

	public void setOnTouchEventListener(onTouchEventListener l) {
		onTouchEventListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The list handles the event first, and the extra listener's return value is ignored, so
		// it can observe touches but never consume them.
		boolean result = super.dispatchTouchEvent(event);
		if (onTouchEventListener != null) {
			onTouchEventListener.onTouchEvent(event);
		}
		return result;
	}

	public void setNoMoreData() {
		footer.setNoMoreData();
		// With no listener, loadMore does nothing until setMore or setLoadMoreListener installs
		// one again.
		this.loadMoreListener = null;
	}

	public void setLoadingData() {
		footer.setLoadingData();
	}

	public void setNoData() {
		footer.setNoData();
		this.loadMoreListener = null;
	}

	public boolean isLoadingMore() {
		return footer.isLoading();
	}

	public void setMore(OnLoadMoreListener loadMoreListener) {
		footer.setMore();
		setLoadMoreListener(loadMoreListener);
	}

	private void onConstructor(Context context) {
		// Passing null still installs the wrapper, so load-more checks work without an outside
		// scroll listener.
		setOnScrollListener((ScrollListener) null);
		addFooter(context);
	}

	private void addFooter(final Context context) {
		footer = new LoadMoreListFooterView(context, R.layout.comment_load_more, null);
		ListView listView = getRefreshableView();
		// Added with no data object and as non-selectable, so list item clicks skip it.
		listView.addFooterView(footer.getRouteView(), null, false);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}

	public void setOnScrollListener(ScrollListener listener) {
		this.setOnScrollListener(new ScrollListenerWrapper(listener));
	}

	public void cleareScrollListener() {
		// Keeps the wrapper in place, so only the outside listener is removed and automatic
		// loading continues.
		this.setOnScrollListener((ScrollListener) null);
	}

	public void setNoDataText(String message) {
		footer.setNoDataText(message);
	}

	public void setLoadMoreText(String loadMoreMessage) {
		footer.setLoadMoreText(loadMoreMessage);
	}

	public void setNoMoreText(String noMoreMessage) {
		footer.setNoMoreText(noMoreMessage);
	}

	private void loadMore() {
		// Guards against duplicate requests while one is in flight or while a pull-to-refresh is
		// running.
		if (loadMoreListener != null && !footer.isLoading() && !isRefreshing()) {
			// A false return leaves the footer unchanged, so a later scroll or click can try
			// again.
			if (loadMoreListener.onLoadMore())// 返回true
				footer.setLoadingMore();// 设置加载更多样式
		}
	}
}

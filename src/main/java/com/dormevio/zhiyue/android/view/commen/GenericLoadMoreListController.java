package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A GenericListController on a LoadMoreListView: the first page is loaded at once and again on a
 * pull, the next ones from the footer while the owner says there are more. The owner loads the
 * pages (LoadCallBack), hands them in with setData and ends each load with destoryLoading.
 */
public class GenericLoadMoreListController<T> extends GenericListController<T> {

	public interface LoadCallBack {
		/** forceRemote: asked by the user's pull rather than the screen */
		void loadNew(boolean forceRemote);

		/** items: the ones loaded so far */
		void loadMore(List<Object> items);
	}

	final LoadMoreListView loadMoreListView;
	final LoadCallBack loadCallBack;

	public GenericLoadMoreListController(Activity activity, int layoutItemId, LoadMoreListView listView, View topView,
			SetViewCallBack<T> setViewCallBack, LoadCallBack loadCallBack) {
		super(activity, layoutItemId, topView, listView.getRefreshableView(), setViewCallBack);
		this.loadMoreListView = listView;
		this.loadCallBack = loadCallBack;
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reload(true);
			}
		});
		reload(false);
	}

	public void reload(boolean forceRemote) {
		loadCallBack.loadNew(forceRemote);
	}

	/** more: whether the footer offers the next page */
	public void resetFooter(boolean more) {
		if (more) {
			loadMoreListView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					loadCallBack.loadMore(new ArrayList<Object>(adapter.getDatas()));
					return true;
				}
			});
		} else {
			loadMoreListView.setNoMoreData();
		}
	}

	/** a load has ended: the pull's spinner goes */
	public void destoryLoading() {
		if (loadMoreListView.isRefreshing()) {
			loadMoreListView.onRefreshComplete();
		}
	}
}

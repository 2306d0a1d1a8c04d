package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items (GenericListController) in a LoadMoreListView: it asks for the first items
 * at once, a pull asks for them anew, the footer for more when there are more.
 */
public class GenericLoadMoreListController<T> {

	public interface LoadCallBack {
		/** forceRemote: the user pulled the list */
		void loadNew(boolean forceRemote);

		/** the items shown so far */
		void loadMore(List<Object> items);
	}

	final LoadMoreListView listView;
	final GenericListController<T> listController;
	final LoadCallBack loadCallBack;
	List<T> items = new ArrayList<T>();

	public GenericLoadMoreListController(Activity activity, int layoutItemId, LoadMoreListView listView, View topView,
			GenericListController.SetViewCallBack<T> setViewCallBack, final LoadCallBack loadCallBack) {
		this.listView = listView;
		this.loadCallBack = loadCallBack;
		this.listController = new GenericListController<T>(activity, layoutItemId, topView, listView.getRefreshableView(),
				setViewCallBack);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadCallBack.loadNew(true);
			}
		});
		loadCallBack.loadNew(false);
	}

	/** more: the footer offers more items, else says there are none */
	public void resetFooter(boolean more) {
		if (more) {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					loadCallBack.loadMore(new ArrayList<Object>(items));
					return true;
				}
			});
		} else {
			listView.setNoMoreData();
		}
	}

	/** a load ended */
	public void destoryLoading() {
		listView.onRefreshComplete();
	}

	/** the items shown, in place of those before */
	public void setData(List<T> items) {
		if (items != null) {
			this.items = items;
		}
		listController.setData(items);
	}
}

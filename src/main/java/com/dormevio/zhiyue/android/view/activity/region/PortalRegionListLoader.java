/*
 * Loads portal regions page by page into a LoadMoreListView. The constructor starts the first
 * load, reload starts a fresh one, and the list's load-more listener fetches the next page. Each
 * LoadTask works through the model's PortalRegionListManager, which keeps the regions gathered so
 * far, and passes the outcome to Callback. The loading flag is set before each task and cleared
 * after it on the UI thread, and while it is set no new task starts.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.view.View;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.PortalRegionListManager;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

public class PortalRegionListLoader {

	public interface Callback {
		/**
		 * Gets the manager's full accumulated list, with the load's refresh flag passed as
		 * hasRefreshBtn.
		 */
		void onNewData(PortalRegions portalRegions, boolean hasRefreshBtn);

		void onFail(String err);
	}

	/**
	 * Page size is sent as a string: 20 regions per request.
	 */
	static final String PAGE_SIZE = "20";

	final ZhiyueModel zhiyueModel;
	final LoadMoreListView listView;
	final View refreshBtn;
	final View progress;
	final String appId;
	final Callback callback;
	boolean loading;

	final LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		@Override
		public boolean onLoadMore() {
			// While a task runs, the listener declines with false and starts nothing.
			if (loading) {
				return false;
			}
			new LoadTask(false, true).execute();
			return true;
		}
	};

	public PortalRegionListLoader(ZhiyueModel zhiyueModel, LoadMoreListView listView, View refreshBtn,
			View progress, String appId, Callback callback) {
		this.zhiyueModel = zhiyueModel;
		this.listView = listView;
		this.refreshBtn = refreshBtn;
		this.progress = progress;
		this.appId = appId;
		this.callback = callback;
		// Loading starts during construction, so the callback must be ready before the loader is
		// built; its calls arrive later on the UI thread.
		reload(false);
	}

	// refresh: drop the regions the manager holds and ask the server again
	public void reload(boolean refresh) {
		// A reload asked for during a running load is dropped, not queued.
		if (!loading) {
			new LoadTask(refresh, false).execute();
		}
	}

	void setLoading(boolean loading) {
		this.loading = loading;
		// Progress and refresh button swap places, so a refresh cannot be tapped mid-load.
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		refreshBtn.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	class LoadTask extends AsyncTask<Void, Void, PortalRegions> {
		final boolean refresh;
		final boolean more;
		Exception e;

		LoadTask(boolean refresh, boolean more) {
			this.refresh = refresh;
			this.more = more;
		}

		@Override
		protected void onPreExecute() {
			setLoading(true);
		}

		@Override
		protected PortalRegions doInBackground(Void... params) {
			PortalRegionListManager manager = zhiyueModel.getPortalRegionListManager();
			try {
				if (more) {
					// The current items are passed as the base that the next page continues from.
					manager.loadMore(appId, manager.getItems(), PAGE_SIZE);
				} else {
					if (refresh) {
						// Only a refresh empties the manager; a plain reload keeps what it holds.
						manager.clear();
					}
					manager.loadNew(appId, PAGE_SIZE);
				}
			} catch (Exception e) {
				this.e = e;
				return null;
			}
			// Returns all the regions gathered so far, not just the new page.
			return manager.getItems();
		}

		@Override
		protected void onPostExecute(PortalRegions regions) {
			setLoading(false);
			if (regions == null) {
				if (more) {
					// After a failed next-page load the listener is set again, so the user can
					// retry by scrolling.
					listView.setMore(loadMoreListener);
				}
				callback.onFail(e.getMessage());
				return;
			}
			callback.onNewData(regions, refresh);
			// A positive next marker means more pages remain. Otherwise the list shows "no more"
			// when it has items and "no data" when it is empty.
			if (regions.getLongNext() > 0) {
				listView.setMore(loadMoreListener);
			} else if (regions.size() > 0) {
				listView.setNoMoreData();
			} else {
				listView.setNoData();
			}
		}
	}
}

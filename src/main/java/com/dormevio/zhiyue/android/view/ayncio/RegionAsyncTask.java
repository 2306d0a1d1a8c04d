package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class RegionAsyncTask {

	public interface PortalRegionCallback {
		void handle(PortalRegion region);
	}

	final ZhiyueModel zhiyueModel;

	public RegionAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	// the region the user picked last, read from the disk off the main thread; null when none was picked
	public void getPortalRegion(final PortalRegionCallback callback) {
		new AsyncTask<Void, Void, PortalRegion>() {

			@Override
			protected PortalRegion doInBackground(Void... params) {
				return zhiyueModel.getPortalRegionListManager().getSelectedRegionLocal();
			}

			@Override
			protected void onPostExecute(PortalRegion region) {
				callback.handle(region);
			}
		}.execute();
	}
}

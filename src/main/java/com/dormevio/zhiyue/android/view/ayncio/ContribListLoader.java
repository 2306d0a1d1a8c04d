package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Loads the community posts in the background: the first page of a type, or the next one.
 */
public class ContribListLoader {

	static final String TAG = "ContribListLoader";

	public interface Callback {
		/** list: the type's posts so far, null when they could not be had; added: how many came */
		void handle(ContribList list, int added);
	}

	final ZhiyueModel zhiyueModel;

	public ContribListLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/** offset: null for the first page, else how many posts are listed already */
	public void load(final String userId, final ContribProvider.ContribType type,
			final ContentProviderTemplateMethod.ExcuteType excuteType, final String offset, final Callback callback) {
		new AsyncTask<Void, Void, ContribList>() {
			int before;

			@Override
			protected ContribList doInBackground(Void... voids) {
				try {
					ContribList old = zhiyueModel.getContribManagers().getContribList(type);
					before = offset == null || old == null ? 0 : old.size();
					return zhiyueModel.getContribManagers().loadContribList(userId, type, excuteType, offset);
				} catch (Exception e) {
					Log.e(TAG, "posts of " + type + " failed", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(ContribList list) {
				callback.handle(list, list == null ? 0 : list.size() - before);
			}
		}.execute();
	}
}

/*
 * Fetches the app's share texts on a background thread, reading the server first, and hands the
 * result to an optional callback on the main thread. Any exception is logged under TAG and turned
 * into null, so the callback cannot tell a failure from a null answer of the query itself.
 * setCallback returns this, so the loader can be built, given its callback and executed in one
 * chain.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Loads the texts for sharing the app; the callback gets null when they cannot be had.
 */
public class AppShareTextLoader extends AsyncTask<Void, Void, AppShareText> {

	static final String TAG = "AppShareTextLoader";

	public interface Callback {
		void handle(AppShareText text);
	}

	final ZhiyueModel zhiyueModel;
	Callback callback;

	public AppShareTextLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public AppShareTextLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected AppShareText doInBackground(Void... params) {
		try {
			return zhiyueModel.queryAppShareText(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
		} catch (Exception e) {
			Log.e(TAG, "load app share text failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(AppShareText text) {
		// Without a callback the fetched texts are dropped.
		if (callback != null) {
			callback.handle(text);
		}
	}
}

/*
 * Reads the columns stored on the device through the model, with ExcuteType.LOCAL and the
 * application's two nav flags. syncLoad does this on the calling thread through queryAppClips. The
 * task path reads through getAppClips instead and passes the list and any exception to the
 * callback. Both paths write failures into the shared field e.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * The columns stored on the last run.
 */
public class LocalAppClipLoader extends AsyncTask<Void, Void, ClipMetaList> {

	static final String TAG = "LocalAppClipLoader";

	public interface Callback {
		void handle(ClipMetaList appClips, Exception e);
	}

	final ZhiyueApplication application;
	Callback callback;
	Exception e;

	public LocalAppClipLoader(ZhiyueApplication application) {
		this.application = application;
	}

	public LocalAppClipLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Puts the stored columns in use, when there are some.
	 */
	public ClipMetaList syncLoad() {
		try {
			return application.getZhiyueModel().queryAppClips(ContentProviderTemplateMethod.ExcuteType.LOCAL,
					application.isNav(), application.isFixNav());
		} catch (Exception e) {
			// A failure is logged, kept in e and turned into a null return, so callers see null
			// rather than a thrown exception.
			Log.e(TAG, e);
			this.e = e;
			return null;
		}
	}

	// only reads them
	@Override
	protected ClipMetaList doInBackground(Void... params) {
		try {
			return application.getZhiyueModel().getAppClips(ContentProviderTemplateMethod.ExcuteType.LOCAL,
					application.isNav(), application.isFixNav());
		} catch (Exception e) {
			this.e = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ClipMetaList appClips) {
		// On failure appClips is null and e is set; after a clean read on this instance e stays
		// null.
		if (callback != null) {
			callback.handle(appClips, e);
		}
	}
}

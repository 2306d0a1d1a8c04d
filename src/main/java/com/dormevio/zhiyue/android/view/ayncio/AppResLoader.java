package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;

/**
 * Loads the app's resources (headlines, banner, splash) from the server, the stored ones when it
 * cannot be reached; the callback has them, or what went wrong.
 */
public class AppResLoader extends AsyncTask<Void, Void, AppResource> {

	public interface Callback {
		void handle(Exception e, AppResource appResource);
	}

	final ZhiyueApplication application;
	Callback callback;
	Exception e;

	public AppResLoader(ZhiyueApplication application) {
		this.application = application;
	}

	public AppResLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected AppResource doInBackground(Void... params) {
		try {
			return application.getZhiyueModel().loadAppResource(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST,
					application.getAppId());
		} catch (Exception e) {
			this.e = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(AppResource appResource) {
		if (callback != null) {
			callback.handle(e, appResource);
		}
	}
}

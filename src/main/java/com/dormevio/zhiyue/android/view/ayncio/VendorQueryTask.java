/*
 * Queries the current user, local first, on a background thread. Callback.success runs on the main
 * thread only when a user came back; a failure is logged, and nothing else is heard.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Loads the current user with the SNS accounts (vendors) it has bound, the stored one first; the
 * callback hears when the user is there.
 */
public class VendorQueryTask extends AsyncTask<Void, Void, User> {

	static final String TAG = "VendorQueryTask";

	public interface Callback {
		void success();
	}

	final ZhiyueApplication application;
	Callback callback;

	public VendorQueryTask(Activity activity) {
		// The activity's application must be a ZhiyueApplication, or this cast throws.
		this.application = (ZhiyueApplication) activity.getApplication();
	}

	public VendorQueryTask setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected User doInBackground(Void... params) {
		try {
			return application.getZhiyueModel().queryUser(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
					application.isNav(), application.isFixNav());
		} catch (Exception e) {
			Log.e(TAG, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(User user) {
		// A null user, from an exception or from the query itself, calls nothing.
		if (user != null && callback != null) {
			callback.success();
		}
	}
}

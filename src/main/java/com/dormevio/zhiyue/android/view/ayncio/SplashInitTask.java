/*
 * Runs the app's start-up against the server on a background thread, then checks and updates the
 * columns, marks the start-up as done and loads the hosts with HostLoaderTask. The callback hears
 * on the background thread before the start-up and after it succeeds or fails. On the main thread,
 * handle gets the Result, unless the task was cancelled or the activity is finishing.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * The app's start-up against the server, in the background; its columns are put in use.
 */
public class SplashInitTask extends AsyncTask<Void, Void, SplashInitTask.Result> {

	static final String TAG = "SplashInitTask";
	// what the start-up answer is to hold
	static final String STARTUP_PARTS = "build;version;user;navi;counts;css;res";

	public interface Callback {
		void handle(Result result);

		void doInBackgroundBeforeAppStartup();

		void doInBackgroundOnStartupSuccess();

		void doInBackgroundOnStartupFailed();
	}

	public static class Result {
		AppStartup appStartup;
		Exception e;
	}

	final Activity activity;
	final ZhiyueApplication application;
	Callback callback;

	public SplashInitTask(Activity activity, ZhiyueApplication application) {
		this.activity = activity;
		this.application = application;
	}

	public SplashInitTask setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		// The callback is called here without a check, so setCallback must come before execute.
		callback.doInBackgroundBeforeAppStartup();
		ZhiyueModel model = application.getZhiyueModel();
		try {
			// An exception in any of these steps skips the rest. If a later step throws,
			// appStartup is already set and e is set too, and setAppStartupSuccess was not called.
			result.appStartup = model.appStartup(STARTUP_PARTS, true, application.isNav(), application.isFixNav());
			model.checkAndUpdateAppClips(application.isNav(), application.isFixNav());
			application.setAppStartupSuccess(true);
			new HostLoaderTask(model).load(activity);
			callback.doInBackgroundOnStartupSuccess();
		} catch (Exception e) {
			Log.e(TAG, e);
			result.e = e;
			callback.doInBackgroundOnStartupFailed();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		// A cancelled task, or a finishing activity, gets no handle call, so the Result is
		// dropped.
		if (!isCancelled() && !activity.isFinishing()) {
			callback.handle(result);
		}
	}
}

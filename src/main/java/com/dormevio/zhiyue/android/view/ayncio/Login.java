/*
 * Abstract login task on android.os.AsyncTask: subclasses supply login(), which runs on the
 * background thread, and onPostExecute on the main thread updates app state before reporting to
 * the optional callback. On success with getAuth() == 0 it stores the user's VIP flag and requests
 * a main-menu refresh. Exceptions are caught and passed to the callback, not thrown.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.text.SimpleDateFormat;

public abstract class Login extends
		AsyncTask<Void, Void, Login.Result> {

	static final SimpleDateFormat formater = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static interface Callback {
		public void onResult(AppStartup startup, Exception e);
	}

	protected final ZhiyueApplication application;
	Callback callback;

	public Login(ZhiyueApplication application) {
		this.application = application;
		this.callback = null;
	}

	public Login setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public static class Result {
		/**
		 * Both fields default to null, so a login returning null and no exception reaches the
		 * callback as (null, null).
		 */
		AppStartup appStartup = null;
		Exception e = null;
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		try {
			result.appStartup = login();
		} catch (Exception e) {
			e.printStackTrace();
			result.e = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (result.e == null) {
			// Only a returned startup with auth 0 updates the stored VIP flag from the model's
			// current user and flags the main menu for refresh.
			if (result.appStartup != null && result.appStartup.getAuth() == 0) {
				UserSettings settings = application.getUserSettings();
				if(application.getZhiyueModel().getUser().isVip())
					settings.setVip(true);
				else
					settings.setVip(false);
				application.setNeedRefreshMainMenu(true);
			}
		}

		// A cancelled task skips the callback, but the settings changes above are still applied.
		if (callback != null && !isCancelled()) {
			callback.onResult(result.appStartup, result.e);
		}
	}

	protected abstract AppStartup login() throws Exception;

}

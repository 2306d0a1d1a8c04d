/*
 * Queries one user by id, remote first, on a background thread. onBeginLoad runs on the main
 * thread before the query, and handle runs after it with the user or the exception caught. The
 * callback may be absent.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * Loads another user's profile from the server (as the current user sees it: blocked or not).
 */
public class UserInfoLoader extends AsyncTask<Void, Void, User> {

	public interface Callback {
		void onBeginLoad();

		/** e is null when the server answered */
		void handle(Exception e, User user);
	}

	final ZhiyueModel zhiyueModel;
	final String userId;
	Callback callback;
	Exception e;

	public UserInfoLoader(ZhiyueModel zhiyueModel, String userId) {
		this.zhiyueModel = zhiyueModel;
		this.userId = userId;
	}

	public UserInfoLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onBeginLoad();
		}
	}

	@Override
	protected User doInBackground(Void... params) {
		try {
			// REMOTE_FIRST asks the server before anything stored.
			return zhiyueModel.queryUser(userId, ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
		} catch (Exception e) {
			// The exception is kept in a field for onPostExecute, which AsyncTask runs after this
			// returns; the user is null then.
			this.e = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(User user) {
		if (callback != null) {
			callback.handle(e, user);
		}
	}
}

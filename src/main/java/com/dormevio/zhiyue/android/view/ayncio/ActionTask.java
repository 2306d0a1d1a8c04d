package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

/**
 * An action on the server run in the background; its answer goes to a callback on the main thread.
 */
public abstract class ActionTask extends AsyncTask<Void, Void, ActionMessage> {

	public interface ActionCallback {
		void onBegin();

		/** e is null when the server answered; message holds its answer then */
		void handle(Exception e, ActionMessage message);
	}

	ActionCallback callback;
	Exception e;

	public ActionTask setCallback(ActionCallback callback) {
		this.callback = callback;
		return this;
	}

	protected abstract ActionMessage query() throws Exception;

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onBegin();
		}
	}

	@Override
	protected ActionMessage doInBackground(Void... params) {
		try {
			return query();
		} catch (Exception e) {
			this.e = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionMessage message) {
		if (callback != null) {
			callback.handle(e, message);
		}
	}
}

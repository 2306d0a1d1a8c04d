package com.dormevio.zhiyue.android.service.draft;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Deletes a community post of the user, given its id, on the server.
 */
public class DestoryPostAsyncTask extends AsyncTask<String, Void, ActionMessage> {

	public interface Callback {
		/** the server's answer; code -1 when it could not be reached */
		void handle(ActionMessage message);
	}

	final ZhiyueModel zhiyueModel;
	Callback callback;

	public DestoryPostAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public DestoryPostAsyncTask setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected ActionMessage doInBackground(String... contribIds) {
		try {
			return zhiyueModel.destoryContrib(contribIds[0]);
		} catch (Exception e) {
			return new ActionMessage(-1, "网络不给力，删除失败");
		}
	}

	@Override
	protected void onPostExecute(ActionMessage message) {
		if (callback != null) {
			callback.handle(message);
		}
	}
}

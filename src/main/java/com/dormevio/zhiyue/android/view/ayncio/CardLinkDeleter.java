package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Deletes an item of a column (an article posted there) on the server.
 */
public class CardLinkDeleter {

	public interface Callback {
		/** e is null when the server answered; message holds its answer then */
		void handle(Exception e, ActionMessage message);
	}

	final ZhiyueModel zhiyueModel;
	final String itemId;

	public CardLinkDeleter(ZhiyueModel zhiyueModel, String itemId) {
		this.zhiyueModel = zhiyueModel;
		this.itemId = itemId;
	}

	public void delete(final Callback callback) {
		new AsyncTask<Void, Void, ActionMessage>() {
			Exception e;

			@Override
			protected ActionMessage doInBackground(Void... params) {
				try {
					return zhiyueModel.userRemoveItem(itemId);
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
		}.execute();
	}
}

package com.dormevio.zhiyue.android.view.ayncio;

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
		new ActionTask() {
			@Override
			protected ActionMessage query() throws Exception {
				return zhiyueModel.userRemoveItem(itemId);
			}
		}.setCallback(callback == null ? null : new ActionTask.ActionCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage message) {
				callback.handle(e, message);
			}
		}).execute();
	}
}

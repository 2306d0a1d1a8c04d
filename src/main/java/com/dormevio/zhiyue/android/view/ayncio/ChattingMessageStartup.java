package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessages;

/**
 * Opens a conversation: its newest page from the server, after the messages kept since next
 * (the newest kept), or in their place when there is a gap between them.
 */
public class ChattingMessageStartup extends AsyncTask<Void, Void, MpMessageListBvo> {

	public interface Callback {
		/** messages null when they could not be had; numUnreadMessage: the new ones not read yet */
		void handle(ChattingMessages messages, int numUnreadMessage, Exception e);
	}

	final ChattingMessageManager manager;
	final String next;
	final int size;
	final String userId;
	Callback callback;
	Exception exception;

	public ChattingMessageStartup(ChattingMessageManager manager, String next, int size, String userId) {
		this.manager = manager;
		this.next = next;
		this.size = size;
		this.userId = userId;
	}

	public ChattingMessageStartup setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected MpMessageListBvo doInBackground(Void... params) {
		try {
			return manager.fetchLatest(size);
		} catch (Exception e) {
			exception = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(MpMessageListBvo page) {
		if (page == null) {
			if (callback != null) {
				callback.handle(null, 0, exception);
			}
			return;
		}
		manager.applyLatest(page, next);
		if (callback != null) {
			callback.handle(manager.getChattingMessages(), page.getUnread(), null);
		}
	}
}

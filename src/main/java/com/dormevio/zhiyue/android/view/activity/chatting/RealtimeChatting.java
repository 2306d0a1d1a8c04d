package com.dormevio.zhiyue.android.view.activity.chatting;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessages;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Brings in the new messages of the open conversation when a push says there are some.
 */
public class RealtimeChatting {

	/** the open conversation hears of new messages: numUnread of them came */
	public interface NewMessageReceiver {
		void onNewMessage(int numUnread);
	}

	/** what the application calls when a push says the conversation has new messages */
	public interface NewMessageListener {
		void onNewMessage();
	}

	final ChattingMessageManager manager;
	final String taskId;

	public RealtimeChatting(ChattingMessageManager manager, String taskId) {
		this.manager = manager;
		this.taskId = taskId;
	}

	/** fetches the messages after the newest held; the receiver hears when some came. Any thread. */
	public void loadChattingMessage(final NewMessageReceiver receiver) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ChattingMessages messages = manager.getChattingMessages();
				final String next = messages == null ? null : messages.getNext();
				new AsyncTask<Void, Void, MpMessageListBvo>() {
					@Override
					protected MpMessageListBvo doInBackground(Void... params) {
						try {
							return manager.fetchNewer(next);
						} catch (Exception e) {
							Log.e("RealtimeChatting", "new messages of " + taskId + " not fetched", e);
							return null;
						}
					}

					@Override
					protected void onPostExecute(MpMessageListBvo page) {
						if (page == null) {
							return;
						}
						int count = manager.applyNewer(page);
						if (count > 0) {
							manager.store();
							receiver.onNewMessage(count);
						}
					}
				}.execute();
			}
		});
	}
}

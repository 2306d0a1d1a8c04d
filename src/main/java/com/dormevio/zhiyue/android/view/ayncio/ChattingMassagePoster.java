package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessages;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;

/**
 * Sends messages to a conversation: each shows at once as being sent, then the server's
 * takes its place; one the server did not get stays, failed, to be sent again; one it
 * refused goes.
 */
public class ChattingMassagePoster {

	public interface Callback {
		/** msg: the server's answer (its result not 0 when refused); null when the post failed */
		void onPostFinished(ChattingMessage msg, Exception error);

		/** the message being sent was added to the conversation */
		void onAddFackMessage(ChattingMessage msg);
	}

	final ChattingMessageManager manager;

	public ChattingMassagePoster(ChattingMessageManager manager) {
		this.manager = manager;
	}

	public void postText(String taskId, String text, Callback callback) {
		ChattingMessage sending = manager.addSending(null, ChattingMessage.TYPE_TEXT);
		sending.setTextMessage(text);
		send(sending, callback);
	}

	/** duration in tenths of a second */
	public void postAudio(String taskId, String file, int duration, Callback callback) {
		ChattingMessage sending = manager.addSending(null, ChattingMessage.TYPE_AUDIO);
		sending.setLocalPath(file, 0);
		sending.setLen(duration);
		send(sending, callback);
	}

	public void postImage(String taskId, String localFilePath, int rotate, Callback callback) {
		ChattingMessage sending = manager.addSending(null, ChattingMessage.TYPE_IMAGE);
		sending.setLocalPath(localFilePath, rotate);
		send(sending, callback);
	}

	public void postSticker(String taskId, Sticker sticker, Callback callback) {
		ChattingMessage sending = manager.addSending(null, ChattingMessage.TYPE_STICKER);
		sending.setSticker(sticker);
		send(sending, callback);
	}

	/** a message that failed, sent again */
	public void resend(ChattingMessage failed, Callback callback) {
		failed.setState(ChattingMessage.State.SENDING);
		send(failed, callback);
	}

	void send(final ChattingMessage sending, final Callback callback) {
		callback.onAddFackMessage(sending);
		ChattingMessages messages = manager.getChattingMessages();
		final String next = messages.getNext();
		new AsyncTask<Void, Void, MpMessageBvo>() {
			Exception exception;

			@Override
			protected MpMessageBvo doInBackground(Void... params) {
				try {
					return manager.post(sending, next);
				} catch (Exception e) {
					exception = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(MpMessageBvo answer) {
				ChattingMessages messages = manager.getChattingMessages();
				if (answer == null) {
					sending.setState(ChattingMessage.State.FAILED);
					callback.onPostFinished(null, exception);
					return;
				}
				ChattingMessage sent = new ChattingMessage(answer);
				if (sent.getResult() == 0) {
					messages.replace(sending, sent);
					manager.store();
				} else {
					messages.remove(sending);
				}
				callback.onPostFinished(sent, null);
			}
		}.execute();
	}
}

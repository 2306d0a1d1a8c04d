/*
 * Offers the actions that fit a held-down message. Copy is offered for text messages. Resend is
 * offered for a failed message, and delete otherwise when the message has a positive id. The copy
 * runs here, delete goes to the caller's callback, and resend goes to the poster with
 * postCallback.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.system.ClipboardManager;
import com.dormevio.zhiyue.android.view.ayncio.ChattingMassagePoster;

import java.util.ArrayList;
import java.util.List;

/**
 * What can be done with a message held down: copy its text, delete it once sent, send it
 * again when it failed.
 */
public class MessageDialog {

	public interface MessageActionCallback {
		void onMessageRemoved(long msgId);
	}

	/**
	 * These labels are both shown in the dialog and compared to pick the action, so changing one
	 * changes both.
	 */
	static final String COPY = "复制";
	static final String DELETE = "删除";
	static final String RESEND = "重新发送";

	final Activity activity;
	final ChattingMassagePoster poster;
	final ChattingMassagePoster.Callback postCallback;

	public MessageDialog(Activity activity, ChattingMassagePoster poster, ChattingMassagePoster.Callback postCallback) {
		this.activity = activity;
		this.poster = poster;
		this.postCallback = postCallback;
	}

	public void show(final ChattingMessage message, final MessageActionCallback actionCallback) {
		final List<String> actions = new ArrayList<String>();
		if (message.getType() == ChattingMessage.TYPE_TEXT) {
			actions.add(COPY);
		}
		// A failed message never offers delete. A message that did not fail and has an id of 0 or
		// less offers neither.
		if (message.getState() == ChattingMessage.State.FAILED) {
			actions.add(RESEND);
		} else if (message.getId() > 0) {
			actions.add(DELETE);
		}
		// No dialog opens when nothing applies, for example a message that is not text, did not
		// fail and has no positive id.
		if (actions.isEmpty()) {
			return;
		}
		new AlertDialog.Builder(activity).setItems(actions.toArray(new String[actions.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same list the items were built from; the last branch
						// can only be RESEND.
						String action = actions.get(which);
						if (COPY.equals(action)) {
							new ClipboardManager(activity).copy(message.getTextMessage());
						} else if (DELETE.equals(action)) {
							actionCallback.onMessageRemoved(message.getId());
						} else {
							poster.resend(message, postCallback);
						}
					}
				}).show();
	}
}

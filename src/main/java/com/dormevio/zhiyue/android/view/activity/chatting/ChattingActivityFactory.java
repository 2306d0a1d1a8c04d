package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Opens a conversation (chatting/ChattingActivity) with a user or a group.
 */
public class ChattingActivityFactory {

	static final String CHATTING = "com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivity";
	static final String NAME = "name";
	static final String ID = "id";
	static final String TYPE = "type";

	/** a conversation with a user */
	public static void startChatting(Activity activity, String name, String id) {
		startChatting(activity, name, id, ChattingTask.TaskType.USER.ordinal());
	}

	/** type: ChattingTask.TaskType's ordinal */
	public static void startChatting(Activity activity, String name, String id, int type) {
		Intent intent = new Intent().setClassName(activity, CHATTING);
		intent.putExtra(NAME, name);
		intent.putExtra(ID, id);
		intent.putExtra(TYPE, type);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("ChattingActivityFactory", "the chat is not in this build", e);
		}
	}
}

package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;

/**
 * Opens a conversation (ChattingActivity) with a user or a group.
 */
public class ChattingActivityFactory {

	static final String NAME = "name";
	static final String ID = "id";
	static final String TYPE = "type";

	/** a conversation with a user */
	public static void startChatting(Activity activity, String name, String id) {
		startChatting(activity, name, id, ChattingTask.TaskType.USER.ordinal());
	}

	/** id: the user's or the group's; type: ChattingTask.TaskType's ordinal */
	public static void startChatting(Activity activity, String name, String id, int type) {
		Intent intent = new Intent(activity, ChattingActivity.class);
		intent.putExtra(NAME, name);
		intent.putExtra(ID, id);
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	public static String getName(Intent intent) {
		return intent.getStringExtra(NAME);
	}

	public static String getId(Intent intent) {
		return intent.getStringExtra(ID);
	}

	public static int getType(Intent intent) {
		return intent.getIntExtra(TYPE, 0);
	}
}

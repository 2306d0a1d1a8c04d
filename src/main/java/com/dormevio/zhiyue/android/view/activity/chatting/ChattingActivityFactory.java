package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;

/**
 * Opens a conversation (ChattingActivity) with a user or a group, or the list of them (ChattingListActivity).
 */
public class ChattingActivityFactory {

	static final String NAME = "name";
	static final String ID = "id";
	static final String TYPE = "type";
	static final String TASK_ID = "taskId";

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

	/** the list of the user's conversations, titled name, opening the conversation taskId if given */
	public static void startChattingList(Activity activity, String name, String taskId) {
		Intent intent = new Intent(activity, ChattingListActivity.class);
		intent.putExtra(NAME, name);
		intent.putExtra(TASK_ID, taskId);
		activity.startActivity(intent);
	}

	public static String getTaskId(Intent intent) {
		return intent.getStringExtra(TASK_ID);
	}
}

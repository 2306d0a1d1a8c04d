package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * Opens a conversation (chatting/ChattingActivity) with a user or a group.
 */
public class ChattingActivityFactory {

	static final String CHATTING = "com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivity";
	static final String NAME = "name";
	static final String ID = "id";
	static final String TYPE = "type";
	static final String TASK_ID = "taskId";
	// the list of the user's conversations (chatting/ChattingListActivity)
	static final String CHATTING_LIST = "com.dormevio.zhiyue.android.view.activity.chatting.ChattingListActivity";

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

	/** the app's one chat, titled name, with the conversation id */
	public static void startChatting(Activity activity, String name, String id) {
		Intent intent = new Intent().setClassName(activity, CHATTING);
		intent.putExtra(NAME, name);
		intent.putExtra(ID, id);
		start(activity, intent);
	}

	/** the list of the user's conversations, titled name, opening the conversation taskId if given */
	public static void startChattingList(Activity activity, String name, String taskId) {
		Intent intent = new Intent().setClassName(activity, CHATTING_LIST);
		intent.putExtra(NAME, name);
		intent.putExtra(TASK_ID, taskId);
		start(activity, intent);
	}

	private static void start(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("ChattingActivityFactory", "the chat is not in this build", e);
		}
	}
}

package com.dormevio.zhiyue.android.view.badge;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.personal.UserMessageCount;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the screens showing badges that the counts changed: a broadcast within the app, with
 * the action, the type and the count; show says whether the badge is to be shown.
 */
public class BadgeBroadcast {

	public static final String ACTION_BADGE_CHANGED = "com.dormevio.zhiyue.android.action.BADGE_CHANGED";
	public static final String EXTRA_ACTION = "badge_action";
	public static final String EXTRA_TYPE = "badge_type";
	public static final String EXTRA_COUNT = "badge_count";
	public static final String EXTRA_SHOW = "badge_show";
	// chatting: the conversation cleared, or the counts by conversation
	public static final String EXTRA_TASK_ID = "badge_task_id";
	public static final String EXTRA_TASKS = "badge_tasks";

	public static void resetAll(Context context) {
		context.sendBroadcast(intent(context, BadgeAction.RESET, null, 0, false));
	}

	/** the user centre's badge count, from the server's counts */
	public static void broadcastUserCenterMessage(Context context, UserMessageCount count, boolean show) {
		context.sendBroadcast(intent(context, BadgeAction.SET, BadgeType.user_center,
				count == null ? 0 : count.getBadge(), show));
	}

	/** a badge's count changes as action says (SET, INCREASE) */
	public static void broadcast(Context context, BadgeAction action, int count, BadgeType type, boolean show) {
		context.sendBroadcast(intent(context, action, type, count, show));
	}

	public static void broadcastUserContribMessage(Context context, int count, boolean show) {
		context.sendBroadcast(intent(context, BadgeAction.SET, BadgeType.contrib_lable, count, show));
	}

	/** the unread messages by conversation id, and in all */
	public static void broadcastChattingMessages(Context context, Map<String, Integer> tasks, boolean show) {
		int count = 0;
		HashMap<String, Integer> byTask = new HashMap<String, Integer>();
		if (tasks != null) {
			for (Map.Entry<String, Integer> task : tasks.entrySet()) {
				count += task.getValue() == null ? 0 : task.getValue();
				byTask.put(task.getKey(), task.getValue());
			}
		}
		Intent intent = intent(context, BadgeAction.SET, BadgeType.chatting, count, show);
		intent.putExtra(EXTRA_TASKS, byTask);
		context.sendBroadcast(intent);
	}

	/** how many of the columns were updated since the user last read them */
	public static void broadcastAppClips(Context context, ClipMetaList clips, boolean show) {
		ZhiyueModel model = ((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel();
		int count = 0;
		if (clips != null) {
			for (ClipMeta clip : clips.dumpList()) {
				count += model.getAppCountsManager().isClipModified(clip.getId()) ? 1 : 0;
			}
		}
		context.sendBroadcast(intent(context, BadgeAction.SET, BadgeType.app_clips, count, show));
	}

	/** the user read the conversation: its unread count goes, here and in the counts kept */
	public static void clearChattingTask(Context context, String taskId) {
		ZhiyueModel model = ((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel();
		model.getAppCountsManager().removeTask(model.getUserId(), taskId);
		model.getChattingMessageManagers().getManagers(model.getUserId()).clearUnread(taskId);
		Intent intent = intent(context, BadgeAction.CLEAR, BadgeType.chatting, 0, false);
		intent.putExtra(EXTRA_TASK_ID, taskId);
		context.sendBroadcast(intent);
	}

	private static Intent intent(Context context, BadgeAction action, BadgeType type, int count, boolean show) {
		Intent intent = new Intent(ACTION_BADGE_CHANGED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_ACTION, action.name());
		if (type != null) {
			intent.putExtra(EXTRA_TYPE, type.name());
		}
		intent.putExtra(EXTRA_COUNT, count);
		intent.putExtra(EXTRA_SHOW, show);
		return intent;
	}
}

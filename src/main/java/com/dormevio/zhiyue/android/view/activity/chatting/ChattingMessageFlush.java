package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;

/**
 * Writes the open conversation back: its messages to disk for the next time, and it read in
 * the list of conversations. Now (flush) and every period while the conversation is open, when it
 * also fetches the new messages a push would bring (a push is dropped while the app is in use).
 */
public class ChattingMessageFlush {

	final ChattingMessageManagers managers;
	final ChattingMessageManager manager;
	final Activity activity;
	final String userId;
	final String taskId;
	CycleScheduler scheduler;

	public ChattingMessageFlush(ChattingMessageManagers managers, ChattingMessageManager manager, Activity activity,
			String userId, String taskId) {
		this.managers = managers;
		this.manager = manager;
		this.activity = activity;
		this.userId = userId;
		this.taskId = taskId;
	}

	public void start(long period) {
		stop();
		scheduler = new CycleScheduler(true);
		scheduler.schedule(new CycleScheduler.Runnable() {
			@Override
			public void run(Object param) {
				// the messages change on the main thread
				activity.runOnUiThread(new java.lang.Runnable() {
					@Override
					public void run() {
						flush();
						((ZhiyueApplication) activity.getApplication()).onNewChattingMessage();
					}
				});
			}
		}, period, null);
	}

	/** main thread */
	public void flush() {
		manager.store();
		managers.clearUnread(taskId);
	}

	public void stop() {
		if (scheduler != null) {
			scheduler.cancel();
		}
	}
}

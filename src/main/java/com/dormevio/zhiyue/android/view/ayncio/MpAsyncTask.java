/*
 * Each method starts its own AsyncTask that calls the model or a ChattingMessageManager. Any
 * exception is caught into a field and handed to the callback next to the result. remove and
 * getChatingMessages call onBegin on the caller's thread before the task is queued, while
 * loadChattingTasks has no begin hook. getChatingMessages also merges the fetched page into the
 * manager and stores it.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;

import java.util.List;

/**
 * The private-message calls of the screens, each on a worker thread with its answer on the
 * main one.
 */
public class MpAsyncTask {

	public interface Callback {
		void onBegin();

		void handle(Exception e, ActionMessage message);
	}

	public interface MessageCallback {
		void onBegin();

		/** count: how many messages were added */
		void handle(Exception e, int count);
	}

	public interface TasksCallback {
		void handle(Exception e, List<ChattingTask> tasks);
	}

	final ZhiyueModel model;

	public MpAsyncTask(ZhiyueModel model) {
		this.model = model;
	}

	/** deletes one of the user's messages */
	public void remove(final String msgId, final Callback callback) {
		// onBegin runs synchronously here, on whatever thread calls remove, before any network
		// work starts.
		callback.onBegin();
		new AsyncTask<Void, Void, ActionMessage>() {
			Exception exception;

			@Override
			protected ActionMessage doInBackground(Void... params) {
				try {
					return model.mpRemove(msgId);
				} catch (Exception e) {
					exception = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(ActionMessage message) {
				// On failure message is null and exception is set; on success exception stays
				// null.
				callback.handle(exception, message);
			}
		}.execute();
	}

	/** the messages of the conversation before before (or after after), added to those held */
	public void getChatingMessages(final ChattingMessageManager manager, String userId, final String before,
			final String after, final MessageCallback callback) {
		callback.onBegin();
		new AsyncTask<Void, Void, MpMessageListBvo>() {
			Exception exception;

			@Override
			protected MpMessageListBvo doInBackground(Void... params) {
				try {
					// Both cursors go to fetchOlder, and the before check in onPostExecute decides
					// which merge applies.
					return manager.fetchOlder(before, after);
				} catch (Exception e) {
					exception = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(MpMessageListBvo page) {
				if (page == null) {
					// A null page that came without an exception still reports an error, so the
					// callback never gets a null error together with no data.
					callback.handle(exception != null ? exception : new Exception("no messages"), 0);
					return;
				}
				// A non-null before means paging backward, which uses applyOlder; otherwise
				// applyNewer runs. For example, before "m1" with after null goes to applyOlder,
				// and count is whatever that merge returns.
				int count = before != null ? manager.applyOlder(page) : manager.applyNewer(page);
				// Nothing is written when count is 0 or negative.
				if (count > 0) {
					manager.store();
				}
				callback.handle(null, count);
			}
		}.execute();
	}

	/** the user's conversations and groups, from the server */
	public void loadChattingTasks(final String userId, final TasksCallback callback) {
		new AsyncTask<Void, Void, List<ChattingTask>>() {
			Exception exception;

			@Override
			protected List<ChattingTask> doInBackground(Void... params) {
				try {
					// The per-user manager is looked up on the worker thread, so that lookup
					// happens off the main thread too.
					return model.getChattingMessageManagers().getManagers(userId).loadChattingTasks();
				} catch (Exception e) {
					exception = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<ChattingTask> tasks) {
				// On success exception is null and tasks holds the list; if the call threw, tasks
				// is null.
				callback.handle(exception, tasks);
			}
		}.execute();
	}
}

package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's conversations: the list of them, newest first, kept on disk as the server's
 * mp/last gave it, and the messages of each one.
 */
public class ChattingMessageManagers {

	static final String TAG = "ChattingMessageManagers";

	final ZhiyueApi api;
	final QiniuUploadManager qiniuUploadManager;
	final String userId;
	final Map<String, ChattingMessageManager> messageManagers = new HashMap<String, ChattingMessageManager>();
	ChattingTasksWithDiscover tasks;

	ChattingMessageManagers(ZhiyueApi api, QiniuUploadManager qiniuUploadManager, String userId) {
		this.api = api;
		this.qiniuUploadManager = qiniuUploadManager;
		this.userId = userId;
	}

	/** the messages of a conversation, with those kept from the last time */
	public synchronized ChattingMessageManager grabMessageManager(String taskId) {
		ChattingMessageManager manager = messageManagers.get(taskId);
		if (manager == null) {
			manager = new ChattingMessageManager(api, qiniuUploadManager, userId, taskId);
			messageManagers.put(taskId, manager);
		}
		return manager;
	}

	/** the conversations kept; loads them from disk the first time */
	public synchronized List<ChattingTask> getChattingTasks() {
		if (tasks == null) {
			try {
				tasks = api.readChattingList(userId);
			} catch (Exception e) {
				Log.e(TAG, "stored conversations unreadable", e);
			}
		}
		return tasks == null ? new ArrayList<ChattingTask>(0) : new ArrayList<ChattingTask>(tasks.getItems());
	}

	/** the conversations from the server, kept for the next time */
	public List<ChattingTask> loadChattingTasks() throws Exception {
		String content = api.getChattingList();
		ChattingTasksWithDiscover loaded = JsonParser.getValueEx(content, ChattingTasksWithDiscover.class);
		synchronized (this) {
			tasks = loaded;
			store();
		}
		return getChattingTasks();
	}

	/** the conversation's last message changed: it goes first in the list */
	public synchronized void updateLastMessage(String taskId, ChattingMessage message) {
		ChattingTask task = find(taskId);
		if (task != null) {
			task.setLastMessage(message);
			tasks.getItems().remove(task);
			tasks.getItems().add(0, task);
			store();
		}
	}

	/** the user has read the conversation */
	public synchronized void clearUnread(String taskId) {
		ChattingTask task = find(taskId);
		if (task != null && task.getUnread() > 0) {
			task.setUnread(0);
			store();
		}
	}

	/** conversations changed on the server: they take the place of the ones kept, first in the list */
	public synchronized void megerChattingTask(List<ChattingTask> changes) {
		getChattingTasks();
		if (tasks == null) {
			tasks = new ChattingTasksWithDiscover();
		}
		List<ChattingTask> items = tasks.getItems();
		for (int i = changes.size() - 1; i >= 0; i--) {
			ChattingTask old = find(changes.get(i).getId());
			if (old != null) {
				items.remove(old);
			}
			items.add(0, changes.get(i));
		}
		store();
	}

	private ChattingTask find(String taskId) {
		getChattingTasks();
		if (tasks != null) {
			for (ChattingTask task : tasks.getItems()) {
				if (task.getId().equals(taskId)) {
					return task;
				}
			}
		}
		return null;
	}

	private void store() {
		try {
			api.storeChattingList(userId, JsonWriter.writeValue(tasks));
		} catch (Exception e) {
			Log.e(TAG, "conversations not stored", e);
		}
	}
}

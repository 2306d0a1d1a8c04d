/*
 * Builds the chat tab inside the given root. onCreate inflates the list, registers a receiver for
 * ACTION_CHATTING_TASKS_CHANGED and calls load. load first shows the conversations the model's
 * chatting message managers hold for the user, then asks the server through MpAsyncTask and
 * replaces them with its answer. The receiver calls showKept and a restart calls load again, and
 * all of these end in show, so the adapter holds whichever list came last. onCreate must run
 * first, since the other methods use the fields it sets, and the created flag lets onDestroy undo
 * only what onCreate did.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab: the user's conversations and groups, newest first, with what each last said
 * and how many messages are unread; a tap opens the conversation. It shows the ones kept at
 * once, then the server's, and again whenever the application says the list changed.
 */
public class ChattingTaskListActivityController extends ActivityController {

	final int requestCodeBase;
	ZhiyueApplication application;
	ListView list;
	TextView empty;
	View progress;
	/**
	 * Starts on an empty list, so the list has no rows until setTasks is first called.
	 */
	final TaskAdapter adapter = new TaskAdapter();
	ZhiyueScopedImageFetcher imageFetcher;
	/**
	 * Set only at the end of onCreate, after the receiver is registered. onDestroy checks it
	 * because unregisterReceiver fails for a receiver that was never registered.
	 */
	boolean created;

	/**
	 * Refreshes from the kept conversations only; it does not ask the server again.
	 */
	final BroadcastReceiver tasksChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showKept();
		}
	};

	public ChattingTaskListActivityController(Activity activity, ViewGroup root, int requestCodeBase) {
		super(activity, root);
		this.requestCodeBase = requestCodeBase;
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object obj) {
		application = (ZhiyueApplication) getApplication();
		imageFetcher = application.createScopedImageFetcher();
		// Inflated straight into root, so the findViewById calls below find the list, the empty
		// text and the progress view.
		LayoutInflater.from(activity).inflate(R.layout.chatting_task_list, root, true);
		list = (ListView) findViewById(R.id.chatting_task_list);
		empty = (TextView) findViewById(R.id.chatting_task_empty);
		progress = findViewById(R.id.chatting_task_progress);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChattingTask task = (ChattingTask) adapter.getItem(position);
				ChattingActivityFactory.startChatting(activity, task.getName(), task.getId(), task.getType());
			}
		});
		IntentFilter filter = new IntentFilter(ZhiyueApplication.ACTION_CHATTING_TASKS_CHANGED);
		// Context.RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps
		// away from this receiver. Older versions take the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(tasksChanged, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(tasksChanged, filter);
		}
		created = true;
		load();
		return true;
	}

	/** the conversations kept, then the server's */
	void load() {
		ZhiyueModel model = application.getZhiyueModel();
		// A user who is not logged in gets an empty list with the login prompt in the empty text.
		// No server request is made and the progress view is left as it was.
		if (model.isUserAnonymous()) {
			adapter.setTasks(new ArrayList<ChattingTask>(0));
			empty.setText(R.string.chatting_need_login);
			empty.setVisibility(View.VISIBLE);
			return;
		}
		// The kept list shows at once, so the tab is not blank while the server answers.
		showKept();
		progress.setVisibility(View.VISIBLE);
		new MpAsyncTask(model).loadChattingTasks(model.getUserId(), new MpAsyncTask.TasksCallback() {
			@Override
			public void handle(Exception e, List<ChattingTask> tasks) {
				progress.setVisibility(View.GONE);
				// A null list means the request failed. The kept list stays shown and only a
				// notice appears; the exception itself is not used.
				if (tasks == null) {
					notice(activity.getString(R.string.chatting_task_fail));
					return;
				}
				show(tasks);
			}
		});
	}

	void showKept() {
		ZhiyueModel model = application.getZhiyueModel();
		// Does nothing for an anonymous user, so a broadcast then leaves the list as it is.
		if (!model.isUserAnonymous()) {
			show(model.getChattingMessageManagers().getManagers(model.getUserId()).getChattingTasks());
		}
	}

	void show(List<ChattingTask> tasks) {
		adapter.setTasks(tasks);
		// The text is reset because load may earlier have set it to the login prompt. It shows
		// only when the list is empty.
		empty.setText(R.string.chatting_task_empty);
		empty.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume(Object obj, boolean isReStart) {
		// The first load comes from onCreate, so only a restart loads again.
		if (isReStart) {
			load();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
		if (created) {
			activity.unregisterReceiver(tasksChanged);
			// Stops any avatar loads still pending for rows of this list.
			imageFetcher.cancelAll();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	class TaskAdapter extends BaseAdapter {
		List<ChattingTask> tasks = new ArrayList<ChattingTask>();

		void setTasks(List<ChattingTask> tasks) {
			// Keeps the given list itself, not a copy, then redraws.
			this.tasks = tasks;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are reused when the list passes one back. Every field below is set again on
			// each call, so nothing from an earlier row shows.
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.chatting_task_item, parent, false);
			}
			// Times are in seconds and become milliseconds for DateUtils.friendDate; for example,
			// 1417500000 becomes 1417500000000. A time of 0 or less leaves the field empty.
			ChattingTask task = tasks.get(position);
			((TextView) view.findViewById(R.id.user_name)).setText(task.getName());
			((TextView) view.findViewById(R.id.text)).setText(task.getLast());
			((TextView) view.findViewById(R.id.task_time))
					.setText(task.getTime() > 0 ? DateUtils.friendDate(task.getTime() * 1000) : "");
			TextView unread = (TextView) view.findViewById(R.id.task_unread);
			// The badge hides when there are no unread messages, though its text is still set.
			unread.setVisibility(task.getUnread() > 0 ? View.VISIBLE : View.GONE);
			unread.setText("" + task.getUnread());
			ImageView avatar = (ImageView) view.findViewById(R.id.user_avatar);
			// Cleared first, because a reused row would otherwise keep the previous avatar while
			// the new one loads, or when this task has none.
			avatar.setImageDrawable(null);
			if (StringUtils.isNotBlank(task.getAvatar())) {
				imageFetcher.loadCroppedImage(task.getAvatar(), 0, 0, avatar);
			}
			return view;
		}
	}
}

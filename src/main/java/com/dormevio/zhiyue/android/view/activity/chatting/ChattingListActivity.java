/*
 * Shows the conversation list on its own screen: the header takes its title from the name in the
 * starting intent, the back button finishes, and a ChattingTaskListActivityController hosted in
 * the body view receives this activity's create, resume and destroy calls. On a first creation
 * with a non-blank task id in the intent, it also opens that conversation on top of the list.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The user's conversations on a screen of their own (the chat tab's list); opens the conversation
 * it was started for, if any.
 */
public class ChattingListActivity extends FrameActivity {

	ChattingTaskListActivityController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting_list);
		((TextView) findViewById(R.id.header_title)).setText(ChattingActivityFactory.getName(getIntent()));
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		controller = new ChattingTaskListActivityController(this, (ViewGroup) findViewById(R.id.chatting_list_body), 0);
		controller.onCreate(savedInstanceState, null);
		String taskId = ChattingActivityFactory.getTaskId(getIntent());
		// Checking savedInstanceState keeps a recreated activity from opening the conversation
		// again, and the task id is passed as the conversation id with the user type.
		if (savedInstanceState == null && StringUtils.isNotBlank(taskId)) {
			ChattingActivityFactory.startChatting(this, ChattingActivityFactory.getName(getIntent()), taskId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume(null, false);
	}

	@Override
	protected void onDestroy() {
		// The controller is torn down while the activity is still whole, before the framework's
		// own destroy work runs.
		controller.onDestroy();
		super.onDestroy();
	}
}

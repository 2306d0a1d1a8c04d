/*
 * Opens the draft box, and builds the broadcast that makes an open draft box reload its list.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.draft.DraftActivity;

public class DraftActivityFactory {

	public static final String ACTION_DRAFT_UPDATE = "com.dormevio.zhiyue.android.action.DRAFT_UPDATE";

	public static void start(Context context) {
		Intent intent = new Intent(context, DraftActivity.class);
		// A context that isn't an activity, such as a service, has no task to start into, so the
		// new task flag is needed.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** tells the draft box that a draft's upload has ended */
	public static Intent buildReceiverIntent() {
		return new Intent(ACTION_DRAFT_UPDATE);
	}
}

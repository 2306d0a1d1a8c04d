/*
 * Binds badge views to the counts the model keeps and to ACTION_BADGE_CHANGED broadcasts. The menu
 * cues and the fixed-nav "more" cue are set once, from whether clips were modified, when they are
 * called. The user centre count and the contrib label also register a receiver that is not
 * exported. A LifecycleEnd, added to the application, unregisters that receiver and removes itself
 * when that same activity is destroyed.
 */
package com.dormevio.zhiyue.android.view.badge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.personal.UserMessageCount;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivityController;

/**
 * Shows the "new" marks of the menu (a clip updated since it was last read) and the count of the user
 * centre's new messages.
 */
public class BadgeRegister {

	public static void registerMenuItemBadge(Context context, ViewGroup itemView, ClipMeta meta) {
		View cue = itemView.findViewById(R.id.cue_round);
		// Without a cue_round view or a meta, the cue keeps whatever visibility it had.
		if (cue != null && meta != null) {
			show(cue, model(context).getAppCountsManager().isClipModified(meta.getId()));
		}
	}

	public static void registerFixNavMore(Context context, ImageView cue) {
		ZhiyueModel model = model(context);
		boolean modified = false;
		// Any one modified "more" clip shows the cue; none, or an empty list, hides it.
		for (ClipMeta meta : model.getAppClips().getMoreClip()) {
			modified |= model.getAppCountsManager().isClipModified(meta.getId());
		}
		show(cue, modified);
	}

	/**
	 * The user centre's count of new messages in view: the last counts kept, then each count broadcast
	 * (BadgeBroadcast) while the activity lives (it goes with the activity).
	 */
	public static void resisterUserCenterMessage(Activity activity, final TextView countView) {
		ZhiyueModel model = model(activity);
		// Counts are kept by user id; with none kept, the count starts at 0 and stays hidden.
		AppCounts counts = model.getAppCountsManager().getAppCounts(model.getUserId());
		UserMessageCount count = counts == null ? null : counts.getUser();
		showCount(countView, count == null ? 0 : count.getBadge(), true);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getStringExtra(BadgeBroadcast.EXTRA_ACTION);
				// RESET hides the count whatever its type; broadcasts for other types are ignored.
				if (BadgeAction.RESET.name().equals(action)) {
					showCount(countView, 0, false);
				} else if (BadgeType.user_center.name().equals(intent.getStringExtra(BadgeBroadcast.EXTRA_TYPE))) {
					// A broadcast without the show extra hides the count.
					showCount(countView, intent.getIntExtra(BadgeBroadcast.EXTRA_COUNT, 0),
							intent.getBooleanExtra(BadgeBroadcast.EXTRA_SHOW, false));
				}
			}
		};
		// With RECEIVER_NOT_EXPORTED, only broadcasts from this app reach the receiver.
		activity.registerReceiver(receiver, new IntentFilter(BadgeBroadcast.ACTION_BADGE_CHANGED),
				Context.RECEIVER_NOT_EXPORTED);
		// The activity's registration ends with the activity: LifecycleEnd undoes it on destroy.
		activity.getApplication().registerActivityLifecycleCallbacks(new LifecycleEnd(activity, receiver));
	}

	/**
	 * The community's message label: shown with the new comments, replies and stars on the user's
	 * posts, now and whenever they are broadcast, while the activity lives.
	 */
	public static void registerContribLabel(final Activity activity, TextView label) {
		final TextBadgeView badge = new CommunityActivityController.ContribLabelBadge(activity, label);
		// Hidden until the first contrib_lable broadcast; no kept count is read first.
		badge.setVisible(false);
		final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only contrib_lable broadcasts change the label, and RESET leaves it as it is.
				if (BadgeType.contrib_lable.name().equals(intent.getStringExtra(BadgeBroadcast.EXTRA_TYPE))) {
					badge.setVisible(intent.getBooleanExtra(BadgeBroadcast.EXTRA_SHOW, false));
				}
			}
		};
		activity.registerReceiver(receiver, new IntentFilter(BadgeBroadcast.ACTION_BADGE_CHANGED),
				Context.RECEIVER_NOT_EXPORTED);
		activity.getApplication().registerActivityLifecycleCallbacks(new LifecycleEnd(activity, receiver));
	}

	// unregisters the receiver when its activity ends
	static class LifecycleEnd implements android.app.Application.ActivityLifecycleCallbacks {
		final Activity activity;
		final BroadcastReceiver receiver;

		LifecycleEnd(Activity activity, BroadcastReceiver receiver) {
			this.activity = activity;
			this.receiver = receiver;
		}

		@Override
		public void onActivityDestroyed(Activity destroyed) {
			// Application callbacks fire for every activity, so only this one, by identity, ends
			// the registration.
			if (destroyed == activity) {
				activity.unregisterReceiver(receiver);
				// Removing itself here means one LifecycleEnd serves one activity once.
				activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			}
		}

		@Override
		public void onActivityCreated(Activity a, android.os.Bundle b) {
		}

		@Override
		public void onActivityStarted(Activity a) {
		}

		@Override
		public void onActivityResumed(Activity a) {
		}

		@Override
		public void onActivityPaused(Activity a) {
		}

		@Override
		public void onActivityStopped(Activity a) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {
		}
	}

	private static void showCount(TextView countView, int count, boolean show) {
		// The text is set even when hidden: count 0 leaves "0" in a gone view.
		countView.setText(String.valueOf(count));
		// count 3 and show true make it visible; show false, or count 0, make it gone.
		show(countView, show && count > 0);
	}

	private static ZhiyueModel model(Context context) {
		return ((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel();
	}

	private static void show(View cue, boolean visible) {
		cue.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}

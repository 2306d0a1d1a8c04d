package com.dormevio.zhiyue.android.view.controller;

import android.content.Context;
import android.content.Intent;

/**
 * Asks the screens showing a badge to show a new count: a broadcast within the app, one per kind.
 */
public class BadgeRequestFactory {

	public static final String ACTION_BADGE = "com.dormevio.zhiyue.android.action.BADGE";
	public static final String EXTRA_TYPE = "badge_type";
	public static final String EXTRA_COUNT = "badge_count";

	public enum Type {
		// the drafts that failed to upload
		draft
	}

	public static void sendBadge(Context context, int count, Type type) {
		Intent intent = new Intent(ACTION_BADGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TYPE, type.name());
		intent.putExtra(EXTRA_COUNT, count);
		context.sendBroadcast(intent);
	}
}

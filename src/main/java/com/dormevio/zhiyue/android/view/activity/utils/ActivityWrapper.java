package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.utils.Notice;

/**
 * A part of an activity's screen, with the views under its root.
 */
public abstract class ActivityWrapper {

	protected final Activity activity;
	protected final ViewGroup root;

	public ActivityWrapper(Activity activity, ViewGroup root) {
		this.activity = activity;
		this.root = root;
	}

	public Activity getActivity() {
		return activity;
	}

	public Application getApplication() {
		return activity.getApplication();
	}

	public Context getApplicationContext() {
		return activity.getApplicationContext();
	}

	public View findViewById(int id) {
		return root.findViewById(id);
	}

	public void notice(String text) {
		Notice.notice(activity, text);
	}
}

package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.utils.Notice;

/**
 * A part of an activity's screen, with the views under its root (the activity's own views when
 * it has no root). Hidden, its root is gone from the screen.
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

	public Resources getResources() {
		return activity.getResources();
	}

	public String getString(int resId) {
		return activity.getString(resId);
	}

	public View findViewById(int id) {
		return root == null ? activity.findViewById(id) : root.findViewById(id);
	}

	public void setVisible(boolean visible) {
		root.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean getVisible() {
		return root.getVisibility() == View.VISIBLE;
	}

	public void notice(String text) {
		Notice.notice(activity, text);
	}

	public void notice(int resId) {
		Notice.notice(activity, resId);
	}
}

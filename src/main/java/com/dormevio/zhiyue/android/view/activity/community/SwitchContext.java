package com.dormevio.zhiyue.android.view.activity.community;

import android.widget.TextView;

import com.dormevio.zhiyue.android.view.widget.RefreshView;

/**
 * What a switch of the feed's filter changes: the title, the list and its refresh button.
 */
public class SwitchContext {

	final TextView titleView;
	final ListViewController listViewController;
	final RefreshView refreshView;

	public SwitchContext(TextView titleView, ListViewController listViewController, RefreshView refreshView) {
		this.titleView = titleView;
		this.listViewController = listViewController;
		this.refreshView = refreshView;
	}
}

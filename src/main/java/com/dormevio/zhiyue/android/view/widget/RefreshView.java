package com.dormevio.zhiyue.android.view.widget;

import android.view.View;

/**
 * A refresh button in a header that turns into a progress bar while refreshing.
 */
public class RefreshView {

	final View button;
	final View progress;

	public RefreshView(View button, View progress) {
		this.button = button;
		this.progress = progress;
		setNotRefreshing();
	}

	public void setRefreshing() {
		button.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}

	public void setNotRefreshing() {
		progress.setVisibility(View.GONE);
		button.setVisibility(View.VISIBLE);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
}

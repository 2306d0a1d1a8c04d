package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A frame around a scrolled view: pulled down far enough while its view is at the top, it asks its
 * listener to refresh, once until finishRefresh.
 */
public class NLPullRefreshView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(NLPullRefreshView view);
	}

	// how far the pull goes before it refreshes, in dp
	static final int PULL_DISTANCE = 60;

	RefreshListener refreshListener;
	boolean refreshing;
	float downY;

	public NLPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void finishRefresh() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return !refreshing && atTop()
					&& ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing
				&& ev.getY() - downY > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
			refreshing = true;
			if (refreshListener != null) {
				refreshListener.onRefresh(this);
			}
		}
		return true;
	}

	private boolean atTop() {
		return getChildCount() == 0 || getChildAt(0).getScrollY() == 0;
	}
}

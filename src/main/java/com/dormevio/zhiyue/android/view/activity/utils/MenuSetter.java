package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Sets up the swipe that closes an activity, for the parts of a screen that own it.
 */
public class MenuSetter {

	final Activity activity;

	public MenuSetter(Activity activity) {
		this.activity = activity;
	}

	/** the swipe starts at the screen's left edge */
	public SlidingMenu initSlidingMenu() {
		return initSlidingMenu(SlidingMenu.TOUCHMODE_MARGIN);
	}

	/** touchModeAbove: where the swipe starts, SlidingMenu's TOUCHMODE_* */
	public SlidingMenu initSlidingMenu(int touchModeAbove) {
		SlidingMenu menu = ViewUtils.initSlidingMenu(activity, null);
		menu.setTouchModeAbove(touchModeAbove);
		return menu;
	}
}

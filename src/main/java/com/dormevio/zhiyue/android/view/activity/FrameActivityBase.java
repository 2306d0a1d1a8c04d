package com.dormevio.zhiyue.android.view.activity;

import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.slidingmenu.lib.SlidingMenu;

/**
 * An activity that a swipe from the left closes.
 */
public class FrameActivityBase extends ZhiyueActivity {

	protected SlidingMenu menu;

	protected void initSlidingMenu() {
		menu = ViewUtils.initSlidingMenu(this, null);
	}

	/**
	 * fullScreen: the swipe starts anywhere on the screen, else only at its left edge.
	 */
	protected void initSlidingMenu(boolean fullScreen) {
		initSlidingMenu();
		if (!fullScreen) {
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}
	}
}

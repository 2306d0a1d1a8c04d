package com.dormevio.zhiyue.android.view.activity;

import com.dormevio.zhiyue.android.utils.ViewUtils;

/**
 * An activity that a swipe from the left closes.
 */
public class FrameActivityBase extends ZhiyueActivity {

	protected void initSlidingMenu() {
		ViewUtils.initSlidingMenu(this, null);
	}
}

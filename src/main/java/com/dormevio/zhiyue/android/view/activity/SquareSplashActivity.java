package com.dormevio.zhiyue.android.view.activity;

/**
 * The splash of a region's app.
 */
public class SquareSplashActivity extends SplashActivity {

	@Override
	protected boolean isSubMain() {
		return true;
	}
}

package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.SquareSplashActivity;

public class SquareSplashActivityFactory {

	/**
	 * Starts the app of a region: it is put in use, then its splash starts it up.
	 */
	public static void start(Activity activity, String appId) {
		((ZhiyueApplication) activity.getApplication()).startSubApp(appId);
		activity.startActivity(new Intent(activity, SquareSplashActivity.class));
	}
}

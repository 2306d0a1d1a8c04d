package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;

/**
 * The sides of a post's images in the feed: a third of the screen each when there are several,
 * two thirds for a single one.
 */
public class CommunityItemImageSize {

	public static int getMultiImageSize(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels / 3;
	}

	public static int getSingleImageSize(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels * 2 / 3;
	}
}

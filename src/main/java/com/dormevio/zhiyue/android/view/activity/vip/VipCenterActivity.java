package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The user centre.
 */
public class VipCenterActivity extends FrameActivity {

	/** the user centre, for a result to from; meta (what it opens on) has nothing to carry yet */
	public static void start(Activity from, Meta meta, int requestCode) {
		from.startActivityForResult(new Intent(from, VipCenterActivity.class), requestCode);
	}

	/**
	 * What the user centre is opened on.
	 */
	public static class Meta {
	}
}

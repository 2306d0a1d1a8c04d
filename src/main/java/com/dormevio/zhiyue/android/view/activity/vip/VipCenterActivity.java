package com.dormevio.zhiyue.android.view.activity.vip;

import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The user centre.
 */
public class VipCenterActivity extends FrameActivity {

	/**
	 * What the user centre is opened on.
	 */
	public static class Meta {
	}
}

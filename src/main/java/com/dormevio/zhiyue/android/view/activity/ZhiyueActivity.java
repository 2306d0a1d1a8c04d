package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Context;

import com.dormevio.zhiyue.android.utils.Notice;

/**
 * Base of the app's activities.
 */
public class ZhiyueActivity extends Activity {

	public Activity getActivity() {
		return this;
	}

	/** this activity, as a Context for its dialogs */
	public Context getThisContext() {
		return this;
	}

	public void notice(String text) {
		Notice.notice(this, text);
	}

	public void notice(int resId) {
		Notice.notice(this, resId);
	}
}

package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Reports what the user did to the server, on a background thread; a failed report is only
 * logged.
 */
public class UserClickCommiter {

	static final String TAG = "UserClickCommiter";

	final ZhiyueApplication application;

	public UserClickCommiter(ZhiyueApplication application) {
		this.application = application;
	}

	/**
	 * How far the user got in an SMS verification: the process (bind, forgetpassword...), its
	 * step, the phone, and whether it was finished or cancelled.
	 */
	public void traceSMS(final String process, final String step, final String phone, final String act) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					application.getZhiyueModel().traceSMS(process, step, phone, act);
				} catch (Exception e) {
					Log.e(TAG, "trace sms failed", e);
				}
				return null;
			}
		}.execute();
	}
}

package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Reports what the user did to the server, on a background thread; a failed report is only
 * logged.
 */
public class UserClickCommiter {

	static final String TAG = "UserClickCommiter";
	// the click type of a call to a shop's phone
	static final String TYPE_SHOP_TEL = "shop_tel";

	public interface UserClickCommiterCallback {
		void handle(Exception e, ActionMessage message);
	}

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

	/** the user called the shop (its itemId) at tel */
	public void commitShopTel(final String tel, final String itemId, final UserClickCommiterCallback callback) {
		new AsyncTask<Void, Void, ActionMessage>() {
			Exception error;

			@Override
			protected ActionMessage doInBackground(Void... params) {
				try {
					return application.getZhiyueModel().commitUserClick(TYPE_SHOP_TEL, tel, itemId, null);
				} catch (Exception e) {
					Log.e(TAG, "commit shop tel failed", e);
					error = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(ActionMessage message) {
				callback.handle(error, message);
			}
		}.execute();
	}
}

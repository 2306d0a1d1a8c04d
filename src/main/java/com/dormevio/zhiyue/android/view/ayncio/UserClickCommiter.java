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

	/** what became of a push */
	public enum MessageProcessResult {
		NULL_BUNDLE, NULL_BUNDLE_PAYLOAD, IGNORED_FOR_MESSAGE_NULL, FAIL_PARSE_MESSAGE, IGNORED_WRONG_TYPE,
		IGNORED_FOR_APPID, IGNORED_FOR_INUSE, IGNORED_NOT_NEED_NOTIFY, IGNORED_NOT_NEED_NOTIFY_NIGHT,
		ARTICLE_GET_FAIL, ARTICLE_JSON_FAIL, ARTICLE_WRONG_ID, OTHER_JSON_FAIL, BAN_OK,
		PROCESSED_OK_ON_NEW_MESSAGE, PROCESSED_OK_WAKE_CHECKER, NOTIFICATION_INAPP, NOTIFICATION,
		NOTIFICATION_NIGHT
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

	/**
	 * Reports what became of a push: id names it (its ct, and the article or conversation),
	 * message is the push as it came, logged here only.
	 */
	public void commitMessageNofity(final String id, final String message, final MessageProcessResult result) {
		Log.d(TAG, "push " + id + ": " + result + " " + message);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					application.getZhiyueModel().commitUserClick(PUSH, result.name(), id, null);
				} catch (Exception e) {
					Log.e(TAG, "push report failed", e);
				}
				return null;
			}
		}.execute();
	}

	// the click type of a push's report
	static final String PUSH = "push";
}

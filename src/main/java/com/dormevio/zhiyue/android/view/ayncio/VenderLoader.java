package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.R;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

public class VenderLoader {

	static final String TAG = "VenderLoader";

	public interface AnonymousCheckCallback {
		void onAnonymous(Object context);

		void onNotAnonymous(Object context);
	}

	/** as AnonymousCheckCallback, but an anonymous user is sent to log in, for the request code it gives */
	public interface AnonymousCheckCallback2 {
		void onNotAnonymous(Object context);

		int getAnonymousRequestCode(Object callbackContext);
	}

	/** the user is not logged in (or has bound no account) where that is needed */
	public interface UserNotBindCallback {
		void onNotBinded();
	}

	public interface CheckCallbak {
		void onBinded(Object context);

		void onNotBinded(Object context);
	}

	/**
	 * Finds out whether the current user has bound the vendor venderId and tells callback so on the main thread,
	 * with context. tryTimes: as in checkAnonymous.
	 */
	public static void check(final ZhiyueModel zhiyueModel, final String venderId,
			final ContentProviderTemplateMethod.ExcuteType excuteType, final int tryTimes, final CheckCallbak callback,
			final Object context, final boolean isNav, final boolean isFixNav) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Vendors vendors = null;
				for (int i = 0; i < tryTimes && vendors == null; i++) {
					try {
						User user = zhiyueModel.queryUser(excuteType, isNav, isFixNav);
						vendors = user == null ? null : user.getVendors();
					} catch (Exception e) {
						Log.e(TAG, "query user failed", e);
					}
				}
				if (vendors == null) {
					vendors = zhiyueModel.getVendors();
				}
				Vender vender = vendors == null ? null : vendors.getVendor(venderId);
				return vender != null && vender.isBinded();
			}

			@Override
			protected void onPostExecute(Boolean binded) {
				if (binded) {
					callback.onBinded(context);
				} else {
					callback.onNotBinded(context);
				}
			}
		}.execute();
	}

	/**
	 * Finds out whether the current user is anonymous and tells callback so on the main thread, with context.
	 * tryTimes: how many times the user is queried before the one the model holds is taken instead.
	 */
	public static void checkAnonymous(final ZhiyueModel zhiyueModel,
			final ContentProviderTemplateMethod.ExcuteType excuteType, final int tryTimes,
			final AnonymousCheckCallback callback, final Object context, final boolean isNav, final boolean isFixNav) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				for (int i = 0; i < tryTimes; i++) {
					try {
						User user = zhiyueModel.queryUser(excuteType, isNav, isFixNav);
						return user == null || user.isAnonymous();
					} catch (Exception e) {
						Log.e(TAG, "query user failed", e);
					}
				}
				return zhiyueModel.isUserAnonymous();
			}

			@Override
			protected void onPostExecute(Boolean anonymous) {
				if (anonymous) {
					callback.onAnonymous(context);
				} else {
					callback.onNotAnonymous(context);
				}
			}
		}.execute();
	}

	/**
	 * As checkAnonymous (the user the model holds first, queried once): an anonymous user goes to the login
	 * page, its result to activity for the callback's request code.
	 */
	public static void checkAnonymous(ZhiyueModel zhiyueModel, final Activity activity,
			final AnonymousCheckCallback2 callback, Object context, boolean isNav, boolean isFixNav) {
		checkAnonymous(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1,
				new AnonymousCheckCallback() {
					@Override
					public void onAnonymous(Object context) {
						VipLoginActivity.startForResult(activity, callback.getAnonymousRequestCode(context));
					}

					@Override
					public void onNotAnonymous(Object context) {
						callback.onNotAnonymous(context);
					}
				}, context, isNav, isFixNav);
	}

	/**
	 * A user the server has barred from commenting and posting is told so: true then.
	 */
	public static boolean checkBlocked(User user, Context context) {
		if (user != null && user.getBlockComment() == 1) {
			Notice.notice(context, R.string.user_blocked_comment);
			return true;
		}
		return false;
	}
}

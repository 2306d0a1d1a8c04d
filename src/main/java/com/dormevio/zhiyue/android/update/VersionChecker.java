package com.dormevio.zhiyue.android.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * Asks the server for the app's latest version and compares it with the installed one.
 */
public class VersionChecker {

	public interface Callback {
		/**
		 * minVer: the lowest version the server still serves, when the installed one is older
		 * (it must update), else null.
		 */
		void newVersion(String minVer, String url, String version, String desc);

		void noNewVersion();

		void onError(Exception e);
	}

	final ZhiyueModel zhiyueModel;
	final Context context;
	Callback callback;

	public VersionChecker(ZhiyueModel zhiyueModel, Context context) {
		this.zhiyueModel = zhiyueModel;
		this.context = context;
	}

	/**
	 * Must be set before check() finishes, as every outcome calls it.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void check() {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				// Runs off the main thread; onPostExecute reports back on the main thread.
				try {
					return zhiyueModel.appVerion();
				} catch (Exception e) {
					// A failure is returned as the result, so onPostExecute can hand it to
					// onError.
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					callback.onError((Exception) result);
					return;
				}
				AppVersion latest = (AppVersion) result;
				String installed = installedVersion();
				// A null answer, a blank version, or one not newer than the installed version
				// (equal included) means no new version.
				if (latest == null || StringUtils.isBlank(latest.getVersion()) || compare(latest.getVersion(), installed) <= 0) {
					callback.noNewVersion();
				} else {
					// minVer is passed only when the installed version is below it, e.g. installed
					// "1.2" with minVer "1.5".
					String minVer = StringUtils.isNotBlank(latest.getMinVer()) && compare(installed, latest.getMinVer()) < 0
							? latest.getMinVer() : null;
					callback.newVersion(minVer, latest.getUrl(), latest.getVersion(), latest.getDesc());
				}
			}
		}.execute();
	}

	String installedVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	// compares dotted version numbers part by part, by the digits each starts with: "1.10" is after "1.9", "2.1-beta" is 2.1
	static int compare(String a, String b) {
		String[] as = a.split("\\.");
		String[] bs = b.split("\\.");
		// A missing part counts as 0, so "2" equals "2.0".
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			// The "0" prefix makes a part without leading digits parse as 0 instead of throwing,
			// e.g. "beta" gives "0". Digits past the int range throw NumberFormatException.
			int x = i < as.length ? Integer.parseInt("0" + as[i].trim().replaceAll("\\D.*", "")) : 0;
			int y = i < bs.length ? Integer.parseInt("0" + bs[i].trim().replaceAll("\\D.*", "")) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}

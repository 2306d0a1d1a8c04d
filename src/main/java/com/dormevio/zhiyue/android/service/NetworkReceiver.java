/*
 * Listens for connectivity changes and, when the device is on Wi-Fi and the user's setting allows
 * it, queries the app's clips from the server on a background thread. register creates one static
 * instance and unresister drops it, so a repeated register is ignored; both are synchronized on
 * the class. onReceive checks its conditions on the main thread, then hands the network call to an
 * AsyncTask.
 */
package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.AppContext;
import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * While "download on Wi-Fi" is on: each time the device gets on Wi-Fi, the app's columns are
 * loaded again from the server into the local cache, to be read without a network.
 */
public class NetworkReceiver extends BroadcastReceiver {

	static final String TAG = "NetworkReceiver";

	/**
	 * Null until register runs and again after unresister; it is the one instance registered with
	 * the system.
	 */
	static NetworkReceiver receiver;

	final AppContext appContext;

	NetworkReceiver(AppContext appContext) {
		this.appContext = appContext;
	}

	public static synchronized void register(AppContext appContext) {
		if (receiver == null) {
			receiver = new NetworkReceiver(appContext);
			appContext.getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public static synchronized void unresister(Context context) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Fires on any connectivity change, including losing a network, so this check skips
		// everything but a Wi-Fi connection.
		if (!new SystemManagers(context).isWifiConnected() || !appContext.getUserSettings().isGetMoreByWifi()) {
			return;
		}
		final ZhiyueModel model = appContext.getZhiyueModel();
		final AppParams.NavType navType = appContext.getAppParams().navType();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The two flags say whether the nav type is NAV or FIX; any other nav type
					// passes both false.
					model.queryAppClips(ContentProviderTemplateMethod.ExcuteType.REMOTE, navType == AppParams.NavType.NAV,
							navType == AppParams.NavType.FIX);
				} catch (Exception e) {
					Log.e(TAG, "load on Wi-Fi failed", e);
				}
				return null;
			}
		}.execute();
	}
}

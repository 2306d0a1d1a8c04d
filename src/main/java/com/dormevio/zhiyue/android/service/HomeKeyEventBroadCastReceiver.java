/*
 * Watches the system close-dialogs broadcast and acts only when its reason extra is the home key.
 * It then logs an app suspend event, tries an immediate post, and stops the new-message checker
 * and background posting. register creates and registers one shared static instance under a lock,
 * so repeated calls register it only once.
 */
package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.utils.Log;

public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
	static final String TAG = "HomeKeyEventBroadCastReceiver";
	static final String SYSTEM_REASON = "reason";
	static final String SYSTEM_HOME_KEY = "homekey";
	/**
	 * Shared instance and its lock. Nothing here resets receiver to null, so after the first
	 * registration later calls only log.
	 */
	private static HomeKeyEventBroadCastReceiver receiver = null;
	private static Object object = new Object();
	final Context application;

	public HomeKeyEventBroadCastReceiver(Context application) {
		this.application = application;
	}

	public Context getApplication() {
		return application;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// This broadcast also arrives for reasons other than the home key; only "homekey" is
		// handled.
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra(SYSTEM_REASON);
			if (reason != null) {
				if (reason.equals(SYSTEM_HOME_KEY)) {
					// Uses the context stored at construction, not the one passed to onReceive; it
					// must be a ZhiyueApplication.
					ZhiyueApplication zhiyueApplication = (ZhiyueApplication) application;

					zhiyueApplication.getZhiyueModel().log(LoggerProvider.Type.app,
							LoggerProvider.Action.suspend, null, null, null);

					// A failed post is printed and does not stop the two shutdown calls that
					// follow.
					try {
						zhiyueApplication.getZhiyueModel().tryPost();
					} catch (Exception e) {
						e.printStackTrace();
					}

					zhiyueApplication.stopNewMessageChecker();
					zhiyueApplication.getZhiyueModel().stopBackgroundPost();
				}
			}
		}
	}

	public static void register(Context application) {
		synchronized (object) {
			Log.i(TAG, "HomeKeyEventBroadCastReceiver register");
			if (receiver == null) {
				receiver = new HomeKeyEventBroadCastReceiver(application);
				// Registered at runtime on the given context, so it receives broadcasts only while
				// that context lives.
				application.registerReceiver(receiver, new IntentFilter(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			} else {
				Log.i(TAG, "receiver all ready registed");
			}
		}
	}

}

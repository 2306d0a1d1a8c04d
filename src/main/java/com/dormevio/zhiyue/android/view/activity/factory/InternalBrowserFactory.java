package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;

/**
 * Starts the in-app browser and reads what it was started with.
 */
public class InternalBrowserFactory {

	static final String TITLE = "title";
	static final String URL = "url";
	static final String SCALE = "scale";
	static final String ENABLE_FOOTER = "enableFooter";
	static final String COLUMN = "column";
	static final String ENABLE_COOKIE = "enableCookie";

	/**
	 * scale: fit the page to the screen's width; enableFooter: show the browser's buttons;
	 * columnId: the column the page stands for, or null.
	 */
	public static void start(Context context, String title, String url, boolean scale, boolean enableFooter,
			String columnId, boolean enableCookie) {
		context.startActivity(buildIntent(context, title, url, scale, enableFooter, columnId, enableCookie));
	}

	/**
	 * A plugin column's page: its own page (local) gets the app's default query urlDefaultParam, the
	 * server's page carries the app in its headers.
	 */
	public static void start(Context context, String title, String url, boolean scale, boolean enableFooter,
			String urlDefaultParam, String columnId, boolean enableCookie, boolean local) {
		if (local && StringUtils.isNotBlank(urlDefaultParam)) {
			url = url + (url.contains("?") ? "&" : "?") + urlDefaultParam;
		}
		start(context, title, url, scale, enableFooter, columnId, enableCookie);
	}

	/** a page the QR scanner read: the address comes first; the browser's buttons are shown */
	public static void start(Context context, String url, String title) {
		start(context, title, url, false, true, null, false);
	}

	public static void startForResult(Activity activity, String title, String url, int requestCode,
			boolean enableCookie) {
		activity.startActivityForResult(buildIntent(activity, title, url, false, false, null, enableCookie),
				requestCode);
	}

	static Intent buildIntent(Context context, String title, String url, boolean scale, boolean enableFooter,
			String columnId, boolean enableCookie) {
		Intent intent = new Intent(context, InternalBrowser.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(URL, url);
		intent.putExtra(SCALE, scale);
		intent.putExtra(ENABLE_FOOTER, enableFooter);
		intent.putExtra(COLUMN, columnId);
		intent.putExtra(ENABLE_COOKIE, enableCookie);
		return intent;
	}

	public static String getInputTitle(Intent intent) {
		return intent.getStringExtra(TITLE);
	}

	public static String getInputUrl(Intent intent) {
		return intent.getStringExtra(URL);
	}

	public static boolean getInputScale(Intent intent) {
		return intent.getBooleanExtra(SCALE, false);
	}

	public static Boolean getInputEnableFooter(Intent intent) {
		return intent.getBooleanExtra(ENABLE_FOOTER, false);
	}

	public static String getInputIsColumn(Intent intent) {
		return intent.getStringExtra(COLUMN);
	}

	public static boolean getInputEnableCookie(Intent intent) {
		return intent.getBooleanExtra(ENABLE_COOKIE, false);
	}
}

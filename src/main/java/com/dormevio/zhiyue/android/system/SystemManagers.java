/*
 * Wraps one Context to give access to Android system services, the app's folders, display sizes
 * and network state. The named folders sit under the internal files directory, and each request
 * creates them if needed, so callers get a folder that exists. The two network checks read the
 * active network info. Both treat a missing connectivity service, or no active network, as not
 * connected.
 */
package com.dormevio.zhiyue.android.system;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * The Android services and folders the app uses, in one place.
 */
public class SystemManagers {

	final Context context;

	public SystemManagers(Context context) {
		this.context = context;
	}

	public static int sdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public Context getContext() {
		return context;
	}

	public File getAppCacheDir() {
		return context.getCacheDir();
	}

	public File getAppAudioDir() {
		return dir("audio");
	}

	public File getAppImageDir() {
		return dir("image");
	}

	private File dir(String name) {
		File dir = new File(context.getFilesDir(), name);
		// The result of mkdirs is ignored. It is false when the folder already exists, which is
		// the usual case.
		dir.mkdirs();
		return dir;
	}

	public DisplayMetrics getDisplayMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	public int getDimensionPixelSize(int id) {
		return context.getResources().getDimensionPixelSize(id);
	}

	// the height left to the app under the status bar
	public int getUserFrameHeight() {
		// getIdentifier returns 0 when the system has no such dimension, and then nothing is
		// subtracted. For example, 1920 px of screen with a 72 px status bar gives 1848.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return getDisplayMetrics().heightPixels - (id > 0 ? context.getResources().getDimensionPixelSize(id) : 0);
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public LocationManager getLocationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static boolean intentCanBeHandled(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT, the ones an implicit
		// startActivity can reach.
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public boolean netWorkable() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// bytes held under the app's cache folder
	public long getAppCacheUsageSize() {
		return sizeOf(getAppCacheDir());
	}

	/**
	 * A file counts its length, and a folder counts the sum of its children. When listFiles gives
	 * null (unreadable or missing), the size is 0.
	 */
	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	// where downloaded app packages go
	public File getDownloadDir() {
		return dir("download");
	}

	public boolean isWifiConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// This is true only when the active network is connected and is of Wi-Fi type.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}

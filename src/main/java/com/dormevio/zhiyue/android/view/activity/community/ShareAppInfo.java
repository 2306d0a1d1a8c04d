/*
 * Pairs an app's label with an intent that starts one of its activities. collectAppInfo asks the
 * package manager which activities can handle a share intent, keeps those of one package, and
 * gives each a copy of the intent aimed at that activity.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity of an installed app that takes what is shared, and the intent that starts it.
 */
public class ShareAppInfo {

	final String appLabel;
	final Intent intent;

	ShareAppInfo(String appLabel, Intent intent) {
		this.appLabel = appLabel;
		this.intent = intent;
	}

	/**
	 * The activities of packageName that take the shareIntent.
	 */
	public static List<ShareAppInfo> collectAppInfo(Context context, Intent shareIntent, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		List<ShareAppInfo> appInfos = new ArrayList<ShareAppInfo>();
		for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(shareIntent, 0)) {
			// Activities of any other package are skipped; with no match the list comes back
			// empty.
			if (!packageName.equals(resolveInfo.activityInfo.packageName)) {
				continue;
			}
			// One copy per activity, so setting the component alters neither shareIntent nor the
			// other entries' intents.
			Intent intent = new Intent(shareIntent);
			intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
			// The label is the one the package manager loads for that activity.
			appInfos.add(new ShareAppInfo(String.valueOf(resolveInfo.loadLabel(packageManager)), intent));
		}
		return appInfos;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public Intent getIntent() {
		return intent;
	}
}

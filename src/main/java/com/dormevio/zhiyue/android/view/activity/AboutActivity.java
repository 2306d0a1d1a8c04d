/*
 * Shows the about screen: a header with a back arrow, the name from appChName of the application's
 * base parameters, and the version name read from the package manager.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initHeader1Btn(R.string.about, R.drawable.ico_arrowleft);
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		((TextView) findViewById(R.id.about_app_name)).setText(application.getBaseAppParams().appChName());
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is installed while it runs, so failing to find it is treated
			// as an impossible state and crashes the activity.
			throw new IllegalStateException(e);
		}
	}
}

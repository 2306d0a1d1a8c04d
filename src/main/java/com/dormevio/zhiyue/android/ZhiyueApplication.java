package com.dormevio.zhiyue.android;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

public class ZhiyueApplication extends Application {

	// length of the article summaries
	static final int ABSTRACT_SIZE = 60;

	SystemManagers systemManagers;
	UserSettings userSettings;
	ZhiyueModel zhiyueModel;

	@Override
	public void onCreate() {
		super.onCreate();
		systemManagers = new SystemManagers(this);
		userSettings = new UserSettings(this, "zhiyue");
		if (StringUtils.isNotBlank(userSettings.getHost())) {
			ZhiyueUrl.host = userSettings.getHost();
		}
		PackageInfo info = packageInfo();
		String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		zhiyueModel = new ZhiyueModel(getString(R.string.app_id), device, info.versionName, "" + info.versionCode, null,
				false, false, systemManagers, userSettings, new HtmlParserImpl(ABSTRACT_SIZE), false, null);
	}

	private PackageInfo packageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}

	public SystemManagers getSystemManager() {
		return systemManagers;
	}
}

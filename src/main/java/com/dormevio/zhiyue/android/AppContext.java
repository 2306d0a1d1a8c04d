package com.dormevio.zhiyue.android;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.UserSettings;

/**
 * One app run by the application: the base app, or a region's app opened from it (whose
 * parent context is the base app's).
 */
public class AppContext {
	final AppContext parentContext;
	final AppParams appParams;
	final UserSettings userSettings;
	final ZhiyueModel zhiyueModel;

	public AppContext(AppContext parentContext, AppParams appParams, UserSettings userSettings, ZhiyueModel zhiyueModel) {
		this.parentContext = parentContext;
		this.appParams = appParams;
		this.userSettings = userSettings;
		this.zhiyueModel = zhiyueModel;
	}

	public AppContext getParentContext() {
		return parentContext;
	}

	public AppParams getAppParams() {
		return appParams;
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}
}

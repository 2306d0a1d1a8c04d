package com.dormevio.zhiyue.android;

import com.dormevio.zhiyue.android.api.io.disk.ImageSaveStorage;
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
	final ImageSaveStorage imageSaveStorage;

	public AppContext(AppContext parentContext, AppParams appParams, UserSettings userSettings, ZhiyueModel zhiyueModel) {
		this.parentContext = parentContext;
		this.appParams = appParams;
		this.userSettings = userSettings;
		this.zhiyueModel = zhiyueModel;
		this.imageSaveStorage = new ImageSaveStorage(appParams.appChName());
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

	// the app runs shops: its server parameters say so
	public boolean isOrderEnabled() {
		return zhiyueModel.getBuildParam() != null && zhiyueModel.getBuildParam().getOrder() == 1;
	}

	public ImageSaveStorage getImageSaveStorage() {
		return imageSaveStorage;
	}
}

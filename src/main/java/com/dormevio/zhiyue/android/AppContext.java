package com.dormevio.zhiyue.android;

import android.content.Context;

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
	final Context context;

	public AppContext(AppContext parentContext, AppParams appParams, UserSettings userSettings, ZhiyueModel zhiyueModel,
			Context context) {
		this.parentContext = parentContext;
		this.appParams = appParams;
		this.userSettings = userSettings;
		this.zhiyueModel = zhiyueModel;
		this.imageSaveStorage = new ImageSaveStorage(appParams.appChName());
		this.context = context;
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

	/** the application the app runs in */
	public Context getContext() {
		return context;
	}
}

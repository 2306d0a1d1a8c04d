/*
 * Caches and fetches, per app id, a build parameter object and an app resource object, each under
 * its own key in the build_param folder, such as param_7 and res_7. Loads go through the base
 * class's excute. The store methods write an object the caller already holds as JSON, and they log
 * a file failure instead of throwing it; only JSON formatting errors reach the caller.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The build parameters and the resources (splash, head lines...) of each app id.
 */
public class BuildParamProvider extends ContentProviderTemplateMethod {

	private static final String LOG_TAG = BuildParamProvider.class.getName();

	final ZhiyueService zhiyueService;

	public BuildParamProvider(SystemManagers systemManagers,
			UserSettings userSettings, ZhiyueService zhiyueService) {
		super(systemManagers, "build_param");
		this.zhiyueService = zhiyueService;
	}

	public BuildParam load(ExcuteType excuteType, String appId)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		return excute(excuteType, paramKey(appId),
				() -> zhiyueService.getBuildParam(appId),
				json(BuildParam.class));
	}

	public void store(BuildParam buildParam) throws JsonFormaterException {
		try {
			// Keyed by the object's own id rather than a given app id; "" + getId() makes the id
			// text, so id 7 gives param_7 and a null id gives param_null.
			storeJson(paramKey("" + buildParam.getId()), buildParam);
		} catch (IOException e) {
			Log.e(LOG_TAG, "can't store the build param", e);
		}
	}

	public AppResourceBvo loadAppResource(ExcuteType excuteType, String appId)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// getAppRes takes no appId, so appId only chooses which cache file is read or written, not
		// what is fetched.
		return excute(excuteType, resKey(appId),
				zhiyueService::getAppRes, json(AppResourceBvo.class));
	}

	public void storeAppRes(String appId, AppResourceBvo appRes)
			throws JsonFormaterException {
		try {
			storeJson(resKey(appId), appRes);
		} catch (IOException e) {
			Log.e(LOG_TAG, "can't store the app resources", e);
		}
	}

	static String paramKey(String appId) {
		return key("param", appId);
	}

	static String resKey(String appId) {
		return key("res", appId);
	}
}

package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/**
 * Puts the app's columns in use, read as excuteType says; with checkUpdate they are then brought up to
 * date with the start-up's or the server's. The callback has them, or what went wrong.
 */
public class AppClipsLoader extends AsyncTask<Void, Void, ClipMetaList> {

	public interface Callback {
		void handle(Exception e, ClipMetaList appClips);
	}

	final ZhiyueModel zhiyueModel;
	final ContentProviderTemplateMethod.ExcuteType excuteType;
	final boolean isNav;
	final boolean isFixNav;
	final boolean checkUpdate;
	Callback callback;
	Exception e;

	public AppClipsLoader(ZhiyueModel zhiyueModel, ContentProviderTemplateMethod.ExcuteType excuteType, boolean isNav,
			boolean isFixNav, boolean checkUpdate) {
		this.zhiyueModel = zhiyueModel;
		this.excuteType = excuteType;
		this.isNav = isNav;
		this.isFixNav = isFixNav;
		this.checkUpdate = checkUpdate;
	}

	public AppClipsLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected ClipMetaList doInBackground(Void... params) {
		try {
			ClipMetaList clips = zhiyueModel.queryAppClips(excuteType, isNav, isFixNav);
			if (checkUpdate && zhiyueModel.checkAndUpdateAppClips(isNav, isFixNav)) {
				clips = zhiyueModel.getAppClips();
			}
			return clips;
		} catch (Exception e) {
			this.e = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ClipMetaList appClips) {
		if (callback != null) {
			callback.handle(e, appClips);
		}
	}
}

package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.exception.GetAppClipsFailedException;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The columns (clips) of the app: appClips are the ones in use, startupAppClips the ones the
 * last start-up answer brought.
 */
public class AppClipManager {

	static final String TAG = "AppClipManager";

	final ZhiyueApi api;
	ClipMetaList appClips;
	ClipMetaList startupAppClips;

	public AppClipManager(ZhiyueApi api) {
		this.api = api;
	}

	public synchronized ClipMetaList getAppClips() {
		return appClips;
	}

	public synchronized void setAppClips(ClipMetaList appClips) {
		this.appClips = appClips;
	}

	public synchronized void setStartupAppClips(ClipMetaList startupAppClips) {
		this.startupAppClips = startupAppClips;
	}

	public ClipMetaList queryAppClips(ContentProviderTemplateMethod.ExcuteType type, boolean showBigNaviText,
			boolean hasLatestApp) throws GetAppClipsFailedException, HttpException, DataParserException,
			NetworkUnusableException, IOException {
		ClipMetaList clips = api.getAppClips(type, showBigNaviText, hasLatestApp);
		if (clips == null) {
			throw new GetAppClipsFailedException("no columns (" + type + ")");
		}
		setAppClips(clips);
		return clips;
	}

	/**
	 * Compares the columns with the ones in use and, when they differ, puts them in use and
	 * stores them.
	 *
	 * @return whether the columns in use changed
	 */
	public boolean setComplierAppClips(ClipMetaList clips) {
		synchronized (this) {
			if (clips == null || (appClips != null && clips.equals(appClips))) {
				return false;
			}
			appClips = clips;
		}
		api.storeAppClips(clips);
		return true;
	}

	/**
	 * Brings the columns in use up to date: with the ones of the last start-up, or else with
	 * the server's.
	 *
	 * @return whether the columns in use changed
	 */
	public boolean checkAndUpdateAppClips(boolean showBigNaviText, boolean hasLatestApp) {
		ClipMetaList latest;
		synchronized (this) {
			latest = startupAppClips;
		}
		if (latest == null) {
			try {
				latest = api.getAppClips(ContentProviderTemplateMethod.ExcuteType.REMOTE, showBigNaviText,
						hasLatestApp);
			} catch (HttpException | DataParserException | NetworkUnusableException | IOException e) {
				Log.e(TAG, "checkAndUpdateAppClips", e);
				return false;
			}
		}
		return setComplierAppClips(latest);
	}
}

package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Tells the server, in the background, what the user was shown.
 */
public class UserShowCommiter {

	static final String TAG = "UserShowCommiter";
	static final String SPLASH = "splash";

	final ZhiyueModel zhiyueModel;

	public UserShowCommiter(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * @param placeId where it was shown; the splash when null
	 */
	public void commitSplash(final String imageId, final String placeId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					zhiyueModel.commitUserShow(placeId == null ? SPLASH : placeId, imageId);
				} catch (Exception e) {
					Log.e(TAG, e);
				}
			}
		}).start();
	}
}

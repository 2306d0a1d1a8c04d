/*
 * Fetches the service host from the model on a plain new thread and, when it is non-blank and
 * differs from the stored one, saves it in the user settings and sets ZhiyueUrl.host so later URLs
 * use it. Any exception is swallowed, leaving both values unchanged.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

public class HostLoaderTask {
	final ZhiyueModel zhiyueModel;
	public HostLoaderTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void load(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String host = zhiyueModel.getHost();
					if (StringUtils.isNotBlank(host)) {
						host = host.trim();
						// Uses the application context, so the passed context must belong to a
						// ZhiyueApplication or the cast throws and is silently caught.
						ZhiyueApplication app = (ZhiyueApplication) context
								.getApplicationContext();
						UserSettings us = app.getUserSettings();
						String oHost = us.getHost();
						// Writes only on change; both the persisted setting and the static
						// ZhiyueUrl.host are updated together.
						if (!host.equals(oHost)) {
							us.setHost(host);
							ZhiyueUrl.host = host;
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
}

/*
 * Uses Login's flow, but its step logs the user out on the server and gets back the start-up parts
 * that change with the user.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;

public class VipLogout extends Login {

	// the start-up parts that change with the user
	static final String STARTUP_PARTS = "user;navi;counts";

	public VipLogout(Context context) {
		super((ZhiyueApplication) context.getApplicationContext());
	}

	@Override
	protected AppStartup login() throws Exception {
		AppStartup startup = application.getZhiyueModel().logout(STARTUP_PARTS, application.isNav(),
				application.isFixNav());
		// This runs only after logout returned without throwing.
		application.onUserChanged();
		return startup;
	}
}

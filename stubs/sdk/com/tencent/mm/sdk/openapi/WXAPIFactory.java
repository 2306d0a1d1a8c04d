// Stands in for the WeChat SDK (com.tencent.mm.sdk.openapi): WeChat is another app, so this line to it
// only accepts a request while WeChat is installed and keeps the last one (lastReq), and hands a response
// carried in an intent's extras to its handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	static final String WEIXIN_PACKAGE = "com.tencent.mm";
	static final int SUPPORT_API = 0x21020001;

	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			String registered;

			@Override
			public boolean registerApp(String appId) {
				registered = appId;
				return installed();
			}

			@Override
			public int getWXAppSupportAPI() {
				return installed() ? SUPPORT_API : 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (registered == null || !installed()) {
					return false;
				}
				lastReq = req;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
					return false;
				}
				handler.onResp(new SendAuth.Resp(intent.getExtras()));
				return true;
			}

			boolean installed() {
				try {
					context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}
		};
	}
}

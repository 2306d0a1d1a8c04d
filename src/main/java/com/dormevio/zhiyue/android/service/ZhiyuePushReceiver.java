/*
 * Receives push broadcasts, takes the "payload" string extra, and hands non-blank payloads to the
 * application's shared MessageNotifyServiceImpl, which handles them asynchronously.
 */
package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class ZhiyuePushReceiver extends BroadcastReceiver {

	private static final String TAG = "ZhiyuePushReceiver";

	MessageNotifyServiceImpl getNotifyService(Context context) {
		// Assumes the application context is a ZhiyueApplication.
		ZhiyueApplication application = (ZhiyueApplication) context
				.getApplicationContext();
		return application.getNoticeServiceImpl();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = context.getPackageName();

		Bundle bundle = intent.getExtras();
		Log.i(TAG, "packageName = " + packageName);

		// Missing extras or a blank payload are dropped here without the report that start would
		// send, and any exception is swallowed.
		if (bundle != null) {
			// 获取消息数据
			try {
				String payload = bundle.getString("payload");
				if (StringUtils.isNotBlank(payload)) {
					Log.i(TAG, "Got Payload:" + payload);
					getNotifyService(context).start(payload);
				}
			} catch (Exception e) {
			}
		}
	}
}

/*
 * Hands a share to the QQ app through a plain ACTION_SEND intent aimed at its package, then tells
 * the caller's listener whether the intent could be started. shareToQQ copies the caller's bundle
 * into the intent, adds this session's app id, and maps the bundle's title and targetUrl entries
 * onto the standard subject and text extras.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.system.SystemManagers;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The app's session with QQ under its QQ app id: a share is handed to the QQ app.
 */
public class QQSession {

	static final String QQ_PACKAGE = "com.tencent.mobileqq";

	final String appId;

	public QQSession(String appId) {
		this.appId = appId;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(QQ_PACKAGE);
		intent.setType("text/plain");
		intent.putExtras(params);
		intent.putExtra("appid", appId);
		intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
		intent.putExtra(Intent.EXTRA_TEXT, params.getString("targetUrl"));
		// onComplete is called with an empty JSON object as soon as the QQ activity is started,
		// not after QQ reports back; when no installed app handles the intent, onError gets code
		// -1 instead.
		if (SystemManagers.intentCanBeHandled(activity, intent)) {
			activity.startActivity(intent);
			listener.onComplete(new JSONObject());
		} else {
			listener.onError(new UiError(-1, "未安装QQ", null));
		}
	}
}

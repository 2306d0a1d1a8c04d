/*
 * Handles push broadcasts whose extras carry an int "action". Action 10001 carries a byte payload,
 * which is forwarded as text to the application's shared notify service. Action 10002 carries a
 * client id, uploaded on a background task when it changed or six hours passed since the recorded
 * commit. A missing bundle or payload is reported through UserClickCommiter instead of being
 * processed.
 */
package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;

import java.util.Calendar;

/**
 * 推送消息的广播接收器
 */
public class MessageBroadcastReceiver extends BroadcastReceiver {

	/** TAG to Log */
	private static final String TAG = "MessageBroadcastReceiver";

	MessageNotifyServiceImpl getNotifyService(Context context) {
		ZhiyueApplication app = (ZhiyueApplication) context
				.getApplicationContext();
		return app.getNoticeServiceImpl();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = context.getPackageName();

		Bundle bundle = intent.getExtras();
		ZhiyueApplication app = (ZhiyueApplication) context
				.getApplicationContext();

		// Without extras the broadcast is only reported as NULL_BUNDLE; stopUnusedPush is not
		// called.
		if (bundle == null) {
			new UserClickCommiter(app).commitMessageNofity("unknown", "",
					UserClickCommiter.MessageProcessResult.NULL_BUNDLE);
		} else {
			Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));
			Log.d(TAG, "packageName = " + packageName);

			app.stopUnusedPush();

			switch (bundle.getInt("action")) {

			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					// Decodes the payload bytes with the platform default charset.
					String data = new String(payload);
					Log.d(TAG, "Got Payload:" + data);

					getNotifyService(context).start(String.copyValueOf(data.toCharArray()));
				} else {
					new UserClickCommiter(app).commitMessageNofity("unknown",
							"",
							UserClickCommiter.MessageProcessResult.NULL_BUNDLE_PAYLOAD);
				}

				break;

			case 10002:
				// 获取ClientID(CID)
				// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过这个CID给用户推送消息
				String cid = bundle.getString("clientid");
				// Logs only ids longer than 16 characters, with the nine characters at indexes 6
				// to 14 replaced by asterisks; replace swaps every occurrence of that substring.
				if (cid != null && cid.length() > 16) {
					Log.p(TAG,
							cid.replace(cid.substring(6, 15), "*********"));
				}

				long curTime = Calendar.getInstance().getTimeInMillis();
				long lastCommitTime = app.getBaseUserSettings()
						.getLastCidCommiteTime();

				// 6 hours
				long maxCommitTime = 6 * 60 * 60 * 1000;

				String lastCid = app.getBaseUserSettings().getLastCid();

				// Unlike the Baidu receiver, this one records the commit time, so the six-hour
				// window restarts here. A commit at time T means the same cid at T+3h is skipped
				// and at T+7h is sent again.
				if (!app.getBaseUserSettings().getLastCid().equals(cid)
						|| curTime - lastCommitTime > maxCommitTime) {
					commitClientId(app.getBaseZhiyueModel(), cid);
					app.getBaseUserSettings().setLastCid(cid);
					app.getBaseUserSettings().setLastCidCommiteTime(curTime);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Uploads the cid with null as the second argument on a background thread; exceptions are
	 * swallowed, so failures are silent.
	 */
	private void commitClientId(final ZhiyueModel zhiyueModel, final String cid) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				try {
					zhiyueModel.commitToken(cid, null);
				} catch (Exception e) {
				}

				return null;
			}

		}.execute();
	}
}

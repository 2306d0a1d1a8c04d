/*
 * Builds one checkbox per notice setting at run time, inside the notice_settings group of the
 * layout, reading KEYS and LABELS by the same index. Each box starts from the value stored for the
 * current user. When a box changes, the new value is first written to the local user settings and
 * then sent to the server on a background task. A failed upload is only logged, so the local value
 * stays changed even when the server's does not.
 */
package com.dormevio.zhiyue.android.view.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Which notices the user gets, and how: each switch is kept in UserSettings for the user and
 * sent to the server's settings.
 */
public class NotificationSettingActivity extends FrameActivity {

	static final String TAG = "NotificationSetting";
	/**
	 * KEYS and LABELS are read by the same index, so both arrays must keep the same length and
	 * order; a new setting needs an entry in each.
	 */
	static final String[] KEYS = { "switch", "sys", "msg", "reply", "night", "sound", "shock" };
	static final int[] LABELS = { R.string.notice_switch, R.string.notice_sys, R.string.notice_msg, R.string.notice_reply,
			R.string.notice_night, R.string.notice_sound, R.string.notice_shock };

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, NotificationSettingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_setting);
		initHeader1Btn(R.string.notice_setting, R.drawable.ico_arrowleft);
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final UserSettings settings = application.getUserSettings();
		final ZhiyueModel model = application.getZhiyueModel();
		final String userId = model.getUserId();
		ViewGroup list = (ViewGroup) findViewById(R.id.notice_settings);
		for (int i = 0; i < KEYS.length; i++) {
			final String key = KEYS[i];
			CheckBox box = new CheckBox(this);
			box.setText(LABELS[i]);
			// Every setting defaults to on when nothing is stored, except "night", which defaults
			// to off.
			box.setChecked(settings.getBoolNoticeSetting(userId, key, !"night".equals(key)));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, final boolean checked) {
					// Stored locally before the upload starts, so the box and the stored value
					// agree even if the network call fails.
					settings.setBoolNoticeSetting(userId, key, checked);
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							try {
								// The server gets the key with "1" for checked and "0" for
								// unchecked; each toggle starts a task of its own.
								model.commitSetting(key, checked ? "1" : "0");
							} catch (Exception e) {
								Log.e(TAG, "save " + key + " failed", e);
							}
							return null;
						}
					}.execute();
				}
			});
			list.addView(box);
		}
	}
}

/*
 * Lists the user's SNS accounts through SNSBindAdapter, giving it this activity's request codes
 * for the four vendors and no logout listener, so the list has no logout row. The adapter opens
 * the sign-in pages from this activity, so their results come back here: a success reloads the
 * bound state, and the bound-elsewhere code opens a dialog.
 */
package com.dormevio.zhiyue.android.view.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.sns.SNSBindAdapter;
import com.dormevio.zhiyue.android.view.activity.vip.AuthDeduplicateDialog;

/**
 * The SNS accounts the user has bound, to bind or unbind them.
 */
public class SettingSNSConnectionActivity extends FrameActivity {

	/**
	 * The adapter picks one of these request codes by vendor id; any id it does not recognise gets
	 * the Renren one.
	 */
	static final int BIND_SINA = 1;
	static final int BIND_QQ_WEIBO = 2;
	static final int BIND_QQ = 3;
	static final int BIND_RENREN = 4;
	// what the sign-in page returns when the SNS account is bound to another user
	static final int RESULT_BOUND_ELSEWHERE = 10;

	SNSBindAdapter adapter;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, SettingSNSConnectionActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sns_connection);
		initHeader1Btn(R.string.title_activity_setting_sns_connection, R.drawable.ico_arrowleft);
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		adapter = new SNSBindAdapter(application, application.getZhiyueModel(), this, BIND_SINA, BIND_QQ_WEIBO, BIND_QQ,
				BIND_RENREN, null);
		((ListView) findViewById(R.id.sns_list)).setAdapter(adapter);
		// Reloads from the server at once, because the adapter's first list comes from the model's
		// cached vendors.
		adapter.updateVendors();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a result for any of the four vendors is handled the
		// same way.
		if (resultCode == RESULT_OK) {
			notice(R.string.bind_success);
			adapter.updateVendors();
		} else if (resultCode == RESULT_BOUND_ELSEWHERE) {
			new AuthDeduplicateDialog(this).show();
		}
	}
}

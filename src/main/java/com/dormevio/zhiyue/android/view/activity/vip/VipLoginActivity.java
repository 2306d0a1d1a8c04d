/*
 * Hosts the login form on a screen of its own. onCreate inflates the layout, builds a
 * VipLoginActivityController on the form's container and runs its onCreate and then its onResume
 * at once; this activity forwards no other lifecycle calls to it. The controller's default success
 * callback sets RESULT_FIRST_USER and finishes, so a caller of startForResult learns of a login
 * from that code.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The login screen; it finishes with RESULT_FIRST_USER once the user has logged in.
 */
public class VipLoginActivity extends FrameActivity implements FrameActivity.FrameHeader1btn {

	VipLoginActivityController controller;

	public static void start(Context context) {
		context.startActivity(new Intent(context, VipLoginActivity.class));
	}

	public static void startForResult(Activity from, int requestCode) {
		from.startActivityForResult(new Intent(from, VipLoginActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_login);
		initHeader1Btn(R.string.vip_login_title, R.drawable.ico_arrowleft);
		controller = new VipLoginActivityController(this, (ViewGroup) findViewById(R.id.vip_login_manager), 0);
		controller.onCreate(savedInstanceState, null);
		controller.onResume(null, false);
	}

	@Override
	public void btnActionHeaderLeft(View view) {
		finish();
	}
}

/*
 * Runs the shared multi-step SMS flow for resetting a forgotten password: a phone verification
 * step followed by a reset-password step. Each step is a view id and button id handed to the base
 * steps activity through its fields. onCreate fills those fields, attaches the send, verify and
 * reset listeners, and calls goNextStep before restoring saved state.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

import java.util.TreeMap;

public class VipForgetPasswordActivity extends VipStepsActivity implements
		FrameActivity.FrameHeader1btn {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so these values are already in place while the base class's
		// onCreate runs.
		smsProcess = "forgetpassword";
		smsStep = "start";
		smsType = 2;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_steps);

		application = (ZhiyueApplication) getApplication();
		task = new MemberAsyncTask(application.getZhiyueModel());

		contextDatas = new TreeMap<String, String>();

		stepViewIds = new int[2];
		stepViewIds[0] = R.id.vip_register_manager_phone_verify;
		stepViewIds[1] = R.id.vip_reset_password_manager;

		stepButtonIds = new int[2];
		stepButtonIds[0] = R.id.btn_phone_verify;
		((Button) findViewById(stepButtonIds[0]))
				.setOnClickListener(checkVerifyCodeListener);

		findViewById(R.id.lay_verify_send).setOnClickListener(sendSmsListener);

		stepButtonIds[1] = R.id.btn_finish;
		((Button) findViewById(stepButtonIds[1]))
				.setOnClickListener(resetPasswordListener);

		currentStep = -1;

		showAgreement(false);
		TextView tv_notice = (TextView) findViewById(R.id.vip_phone_num_notice);
		tv_notice.setText(R.string.vip_phone_num_code_notice);

		super.initHeader1Btn(R.string.forget_password, 0);
		super.initSlidingMenu();
		goNextStep();
		this.setViewHideSoftInput();
		canUpLoadMessage = false;
		// Restoring comes last, after every step view and listener is configured.
		recoverSavedInstanceState(savedInstanceState);
	}
}

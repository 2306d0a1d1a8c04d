/*
 * Builds a one-step password change screen on VipStepsActivity. smsProcess is cleared before
 * super.onCreate, then the member task, context map, step view and step button are set up.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.os.Bundle;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

import java.util.TreeMap;

public class VipChangePasswordActivity extends VipStepsActivity implements FrameActivity.FrameHeader1btn {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		smsProcess = null;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_steps);
		application = (ZhiyueApplication) getApplication();

		task = new MemberAsyncTask(application.getZhiyueModel());
		contextDatas = new TreeMap<String, String>();

		stepViewIds = new int[1];
		stepViewIds[0] = R.id.vip_change_password_manager;
		stepButtonIds = new int[1];
		stepButtonIds[0] = R.id.btn_change_password;
		((Button) findViewById(stepButtonIds[0])).setOnClickListener(changePasswordListener);

		// Starting at -1 lets goNextStep below advance to step 0, the only step.
		currentStep = -1;
		super.initHeader1Btn(R.string.vip_change_password, 0);
		super.initSlidingMenu();
		showAgreement(false);

		goNextStep();
		setViewHideSoftInput();
	}
}

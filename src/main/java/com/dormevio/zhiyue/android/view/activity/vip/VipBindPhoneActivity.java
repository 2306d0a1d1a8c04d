/*
 * Runs a two-step phone-binding flow on the VipStepsActivity machinery: phone verification with an
 * SMS-send control, then a finish step. startForResult passes the process name, and the hint text
 * only when it is not blank, as intent extras. onCreate fills the inherited fields the base class
 * relies on, then moves to the first step and restores any saved state.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

import java.util.TreeMap;

public class VipBindPhoneActivity extends VipStepsActivity {

	static final String PROCESS = "PROCESS";
	static final String DESC = "DESC";
	
	public static void startForResult(Activity from, int requestCode, String desc, String process) {
		Intent intent = new Intent(from, VipBindPhoneActivity.class);
		intent.putExtra(PROCESS, process);
		if (StringUtils.isNotBlank(desc)){
			intent.putExtra(DESC, desc);
		}
		from.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already in place while the base class creates
		// the screen.
		smsType = 1;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vip_steps);
		
		// The process value comes from the PROCESS extra set in startForResult.
		smsProcess = getIntent().getStringExtra(PROCESS);

		smsStep = "start";

		application = (ZhiyueApplication) getApplication();
		task = new MemberAsyncTask(application.getZhiyueModel());

		contextDatas = new TreeMap<String, String>();

		stepViewIds = new int[2];
		stepViewIds[0] = R.id.vip_register_manager_phone_verify;
		stepViewIds[1] = R.id.vip_reset_password_manager;
		
		String desc = getIntent().getStringExtra(DESC);
		// Without a non-blank DESC extra, the layout's default hint text is kept.
		if (StringUtils.isNotBlank(desc)){	
			((TextView)findViewById(stepViewIds[0]).findViewById(R.id.text_hint_register_phone)).setText(desc);
		}

		stepButtonIds = new int[2];
		stepButtonIds[0] = R.id.btn_phone_verify;
		((Button) findViewById(stepButtonIds[0])).setOnClickListener(checkVerifyCodeListener);
		findViewById(R.id.lay_verify_send).setOnClickListener(sendSmsListener);

		stepButtonIds[1] = R.id.btn_finish;
		((Button) findViewById(stepButtonIds[1])).setOnClickListener(newPasswordListener);

		// Starting at -1 lets the goNextStep call below move to step 0, the verification step.
		currentStep = -1;

		super.initHeader1Btn(R.string.vip_bind_phone_num, 0);
		super.initSlidingMenu();

		showAgreement(true);

		goNextStep();

		setViewHideSoftInput();
		
		recoverSavedInstanceState(savedInstanceState);

	}

}

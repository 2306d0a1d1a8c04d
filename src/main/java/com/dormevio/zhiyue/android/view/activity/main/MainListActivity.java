/*
 * Hosts a MainActivityController in a frame of its own. The meta comes from the intent through
 * MainActivityFactory, and the controller is given the header with a back button. It is then
 * created and resumed in that order, and activity results and destruction are passed on to it.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;

/**
 * A list of the main page (such as the user's likes) in a frame of its own, with a back button.
 */
public class MainListActivity extends ZhiyueActivity {

	/**
	 * if the controller's menu actions are asked for, they use request codes 101 to 107 (this base
	 * plus 1 to 7)
	 */
	static final int REQUEST_CODE_BASE = 100;

	MainActivityController mainPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_list_frame);
		mainPage = new MainActivityController(this, (ViewGroup) findViewById(R.id.main_frame_manager),
				REQUEST_CODE_BASE);
		mainPage.setNeedHeader(true);
		MainMeta meta = MainActivityFactory.getMainMeta(getIntent());
		mainPage.setMetaData(meta);
		mainPage.onCreate(savedInstanceState, meta);
		mainPage.onResume(meta, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mainPage.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mainPage.onDestroy();
		super.onDestroy();
	}
}

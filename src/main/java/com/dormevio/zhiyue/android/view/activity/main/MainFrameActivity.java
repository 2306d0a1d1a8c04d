package com.dormevio.zhiyue.android.view.activity.main;

import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The main frame of the app, entered from the splash.
 */
public class MainFrameActivity extends ZhiyueActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame);
		((TextView) findViewById(R.id.header_title)).setText(((ZhiyueApplication) getApplication()).getBaseAppParams()
				.appChName());
	}
}

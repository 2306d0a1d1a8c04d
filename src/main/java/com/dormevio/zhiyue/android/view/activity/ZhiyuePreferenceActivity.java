package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.preference.PreferenceActivity;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * A preference screen with the app's header: the taps on its left and right buttons go to the
 * activity's FrameHeader2btn.
 */
public class ZhiyuePreferenceActivity extends PreferenceActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// PreferenceActivity.onCreate sets a layout of its own first, without the header
		if (!(this instanceof FrameActivity.FrameHeader2btn) || findViewById(R.id.btn_header_left) == null) {
			return;
		}
		final FrameActivity.FrameHeader2btn header = (FrameActivity.FrameHeader2btn) this;
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				header.btnActionHeaderLeft(view);
			}
		});
		View right = findViewById(R.id.btn_header_right_0);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				header.btnActionHeaderRight0(view);
			}
		});
	}

	public Activity getActivty() {
		return this;
	}

	public void notice(String text) {
		Notice.notice(this, text);
	}
}

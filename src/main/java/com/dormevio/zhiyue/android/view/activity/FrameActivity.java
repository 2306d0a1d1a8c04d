package com.dormevio.zhiyue.android.view.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * An activity with the app's header: a title and a button on its left, whose taps go to the
 * activity's FrameHeader1btn.
 */
public class FrameActivity extends FrameActivityBase {

	public interface FrameHeader1btn {
		void btnActionHeaderLeft(View view);
	}

	protected void initHeader1Btn(int titleResId, int leftResId) {
		((TextView) findViewById(R.id.header_title)).setText(titleResId);
		ImageButton left = (ImageButton) findViewById(R.id.btn_header_left);
		if (leftResId != 0) {
			left.setImageResource(leftResId);
		}
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((FrameHeader1btn) FrameActivity.this).btnActionHeaderLeft(view);
			}
		});
	}
}

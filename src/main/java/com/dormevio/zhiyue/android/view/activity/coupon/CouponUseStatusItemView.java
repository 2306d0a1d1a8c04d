package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * A taken coupon's number and whether it is unused, used or expired (0, 1, 2), on the screen
 * that shows it.
 */
public class CouponUseStatusItemView {
	Activity activity;

	public CouponUseStatusItemView(Activity activity) {
		this.activity = activity;
	}

	public void initView(int status, String num) {
		((TextView) activity.findViewById(R.id.text_coupon_num)).setText(num);
		TextView statusText = (TextView) activity.findViewById(R.id.text_coupon_use_status);
		switch (status) {
		case 0:
			statusText.setText(R.string.status_unused);
			break;
		case 1:
			statusText.setText(R.string.status_used);
			break;
		case 2:
			statusText.setText(R.string.status_expired);
			break;
		default:
			break;
		}
	}
}

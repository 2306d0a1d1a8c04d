/*
 * Shows the outcome of verifying one coupon number. The intent carries the number, a success flag
 * and a coupon status. On success it shows the success panel, and tapping that panel returns
 * `RESULT_OK`, which the verify-preview screen passes upward so the whole verification chain
 * closes. On failure it shows the failure panel, with an expiry message when the status is 2.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

public class CouponManageDetailVerifiedResultActivity extends FrameActivity {

	static final String COUPON_NUM = "couponNum";
	static final String IS_VERIFIED_SUCCESS = "isVerifiedSuccess";
	static final String COUPON_STATUS = "couponStatus";

	public static void start(Activity activity, String couponNum,
			boolean isVerifiedSuccess, int cpStatus, int requestCode) {
		Intent intent = new Intent(activity,
				CouponManageDetailVerifiedResultActivity.class);
		intent.putExtra(COUPON_NUM, couponNum);
		intent.putExtra(IS_VERIFIED_SUCCESS, isVerifiedSuccess);
		intent.putExtra(COUPON_STATUS, cpStatus);

		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_manage_detail_verified_result);
		super.initSlidingMenu(false);

		Intent intent = getIntent();
		String couponNum = intent.getStringExtra(COUPON_NUM);
		boolean isVerifiedSuccess = intent.getBooleanExtra(IS_VERIFIED_SUCCESS,
				false);
		// Defaults to 0, which keeps the layout's default failure text.
		int cpStatus = intent.getIntExtra(COUPON_STATUS, 0);

		((TextView) findViewById(R.id.text_coupon_num)).setText(couponNum);
		if (isVerifiedSuccess) {
			findViewById(R.id.lay_verified_success).setVisibility(
					View.VISIBLE);
			findViewById(R.id.lay_verified_failed).setVisibility(View.GONE);
			// Hides the header back button, so on success the way out is the panel tap that sends
			// `RESULT_OK`.
			findViewById(R.id.btn_header_left).setVisibility(View.GONE);
			findViewById(R.id.lay_verified_success).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setResult(RESULT_OK);
							finish();
						}
					});
		} else {
			findViewById(R.id.lay_verified_success).setVisibility(View.GONE);
			findViewById(R.id.lay_verified_failed).setVisibility(View.VISIBLE);
			// Status 2 replaces the failure text with the expiry message. The verify screen sends
			// 2 for an expired lookup and 0 when the lookup fails, so 0 keeps the default text.
			if (cpStatus == 2) {
				((TextView) findViewById(R.id.text_verified_failed))
						.setText(R.string.coupon_verify_expire_fail);
			}

		}
	}

}

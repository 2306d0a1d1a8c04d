/*
 * Entry screen for checking a coupon by the number typed in. Tapping the verify area reads the
 * number and calls `previewCoupon`. The callback sends failed lookups and status-2 coupons to the
 * result screen as failures, and sends all other coupons to the verify-preview screen. When that
 * preview returns `RESULT_OK`, this screen closes too.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;

public class CouponManageDetailVerifyActivity extends FrameActivity {
	/**
	 * Only the success code is handled in `onActivityResult`. Returning from a failure result
	 * keeps this screen open for another number.
	 */
	static final int REQUEST_VERIFY_SUCCESS = 0;
	static final int REQUEST_VERIFY_FAILED = 1;

	CouponAsyncTask couponAsyncTask;

	/**
	 * Started without a request code, so it returns no result to its caller.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity,
				CouponManageDetailVerifyActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_manage_detail_verify);
		super.initSlidingMenu(false);

		// One task is created here and reused for every lookup on this screen.
		couponAsyncTask = new CouponAsyncTask(
				((ZhiyueApplication) (getApplicationContext()))
						.getZhiyueModel());

		initActivityView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_VERIFY_SUCCESS && resultCode == RESULT_OK) {
			finish();
		}
	}

	private void initActivityView() {
		initActivityBtn();
	}

	private void initActivityBtn() {
		findViewById(R.id.lay_verify_coupon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final String couponNum = ((TextView) CouponManageDetailVerifyActivity.this
								.findViewById(R.id.text_coupon_num)).getText()
								.toString();
						// A blank entry sends no request.
						if (StringUtils.isNotBlank(couponNum)) {
							couponAsyncTask.previewCoupon(couponNum,
									new CouponAsyncTask.CouponItemCallback() {

										@Override
										public void onBegin() {
											findViewById(R.id.header_progress)
													.setVisibility(
															View.VISIBLE);
											// The verify area is made unclickable during the
											// request, and `handle` restores it before branching
											// on the outcome.
											findViewById(
													R.id.lay_verify_coupon)
													.setClickable(false);
										}

										@Override
										public void handle(Exception e,
												CouponItemMeta message) {
											findViewById(R.id.header_progress)
													.setVisibility(View.GONE);
											findViewById(
													R.id.lay_verify_coupon)
													.setClickable(true);
											// An error and a null coupon are both treated as not
											// found. The result screen gets status 0, so it shows
											// the generic failure text.
											if (e == null && message != null) {
												// Status 2 goes straight to the failure screen with
												// that status, so it shows the expiry message and
												// the preview is skipped.
												if (message.getStatus() == 2) {
													CouponManageDetailVerifiedResultActivity
															.start(CouponManageDetailVerifyActivity.this
																	.getActivity(),
																	couponNum,
																	false,
																	message.getStatus(),
																	REQUEST_VERIFY_FAILED);
												} else {
													CouponManageDetailVerifyPreviewActivity
															.start(CouponManageDetailVerifyActivity.this
																	.getActivity(),
																	message,
																	REQUEST_VERIFY_SUCCESS);
												}
											} else {
												CouponManageDetailVerifiedResultActivity
														.start(CouponManageDetailVerifyActivity.this
																.getActivity(),
																couponNum,
																false, 0,
																REQUEST_VERIFY_FAILED);
											}
										}
									});
						}
					}
				});
	}
}

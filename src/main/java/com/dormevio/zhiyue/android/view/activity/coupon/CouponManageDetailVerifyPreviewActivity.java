/*
 * Shows a coupon found by number so it can be confirmed and redeemed. `start` writes the coupon to
 * JSON, and `onCreate` parses it, fills the number and preview, then sets up the confirm control
 * by status. Status 1 hides the confirm control and shows the used notice. Any other status lets
 * confirm call `verifyCoupon`, and a zero result opens the result screen as a success. When that
 * result screen returns `RESULT_OK`, this one returns `RESULT_OK` too, so the verify screen also
 * closes.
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
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;

public class CouponManageDetailVerifyPreviewActivity extends FrameActivity {

	static final String COUPON_ITEM = "couponItem";

	/**
	 * Request codes are scoped to the launching activity, so this 1 does not clash with the verify
	 * screen's 0 used to open this one.
	 */
	static final int REQUEST_VERIFY_SUCCESS = 1;

	CouponItemMeta couponItemMeta;

	public static void start(Activity activity,
			CouponItemMeta couponItemMeta, int requestCode) {
		Intent intent = new Intent(activity,
				CouponManageDetailVerifyPreviewActivity.class);
		// If serialization throws, the coupon extra is omitted and the activity still starts.
		try {
			String strCoupon = JsonWriter.writeValue(couponItemMeta);
			intent.putExtra(COUPON_ITEM, strCoupon);
		} catch (Exception ex) {
		}

		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_manage_detail_verify_preview);
		super.initSlidingMenu(false);
		
		Intent intent = getIntent();
		String strCoupon = intent.getStringExtra(COUPON_ITEM);

		// If parsing throws, `couponItemMeta` stays unset, and both setup methods below read it.
		try {
			couponItemMeta = JsonParser.getValueEx(strCoupon,
					CouponItemMeta.class);
		} catch (Exception e) {

		}

		// Data is filled before buttons, and both steps depend on the parsed coupon.
		initActivityData();

		initActivityBtn();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_VERIFY_SUCCESS && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void initActivityData() {
		((TextView)findViewById(R.id.text_coupon_num)).setText(couponItemMeta.getNum());
		CouponPreviewItemView couponPreviewItemView = new CouponPreviewItemView(
				CouponManageDetailVerifyPreviewActivity.this);
		// Shows the coupon's stored images and passes no drafts.
		couponPreviewItemView.initView(couponItemMeta.getTitle(),
				couponItemMeta.getDesc(), couponItemMeta.getFrom(),
				couponItemMeta.getTo(), couponItemMeta.getImages(), null);
	}

	private void initActivityBtn() {
		// Status 1 shows the used notice in place of the confirm control, so the coupon cannot be
		// redeemed twice from here.
		if (couponItemMeta.getStatus() == 1) {
			findViewById(R.id.lay_verify_coupon_confirm).setVisibility(View.GONE);
			findViewById(R.id.text_notice_used).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.lay_verify_coupon_confirm).setVisibility(View.VISIBLE);
			findViewById(R.id.text_notice_used).setVisibility(View.GONE);
			findViewById(R.id.lay_verify_coupon_confirm).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final String couponNum = couponItemMeta.getNum();
							if (StringUtils.isNotBlank(couponNum)) {
								// A new task is created for each confirm tap.
								CouponAsyncTask couponAsyncTask = new CouponAsyncTask(
										((ZhiyueApplication) (getApplicationContext()))
												.getZhiyueModel());
								couponAsyncTask.verifyCoupon(couponNum,
										new CouponAsyncTask.CouponItemCallback() {

											@Override
											public void onBegin() {
												findViewById(R.id.header_progress)
														.setVisibility(
																View.VISIBLE);
												findViewById(
														R.id.lay_verify_coupon_confirm)
														.setClickable(false);
											}

											@Override
											public void handle(Exception e,
													CouponItemMeta message) {
												findViewById(R.id.header_progress)
														.setVisibility(
																View.GONE);
												findViewById(
														R.id.lay_verify_coupon_confirm)
														.setClickable(true);
												// An error or a null reply shows a generic failure
												// notice and leaves the screen open so the user can
												// try again.
												if (e == null && message != null) {

													// A nonzero result means the server refused the
													// redemption, and its message is appended. For
													// example, result 1 with message `m` shows the
													// failure string, then `": "`, then `m`.
													if (message.getResult() != 0) {
														notice(getString(R.string.coupon_verified_failed)
																+ ": "
																+ message.getMessage());
													} else {
														// Result 0 counts as success. It opens the result
														// screen with the returned status and waits for its
														// `RESULT_OK`.
														CouponManageDetailVerifiedResultActivity
																.start(CouponManageDetailVerifyPreviewActivity.this
																		.getActivity(),
																		couponNum,
																		true,
																		message.getStatus(),
																		REQUEST_VERIFY_SUCCESS);
													}
												} else {
													notice(getString(R.string.coupon_verified_failed));
												}
											}
										});

							}
						}
					});
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the image views held under the preview container once the screen is gone.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.counpon_preview));
	}
}

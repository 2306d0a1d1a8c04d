/*
 * Shows one saved coupon read-only, and lets its owner open the edit screen or the list of people
 * who took it. `start` writes the `CouponItemMeta` to JSON in the intent, and `onCreate` parses it
 * back. `initViewData` then fills the preview and take-status views, and `initActivityBtn` sets up
 * the buttons based on ownership and coupon status. When the edit screen launched from here
 * returns `RESULT_OK`, this activity passes `RESULT_OK` to its own caller and closes.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;

public class CouponManageDetailCheckActivity extends FrameActivity {

	/**
	 * Intent extra keys. `start` and `onCreate` must use the same keys, or the values will not
	 * arrive.
	 */
	static final String ShopItemId = "shopItemId";
	static final String CouponItem = "couponItemMeta";
	static final String EDIT = "edit";

	/**
	 * Request code for `CouponDetailEditActivity`. `onActivityResult` matches on it to know the
	 * edit finished.
	 */
	static final int REQUEST_EDIT = 0;

	ZhiyueScopedImageFetcher imageFetcher;
	DisplayMetrics displayMetrics;

	String shopItemId;
	/**
	 * Read from the `EDIT` extra, which defaults to false when absent. False hides both owner-only
	 * controls.
	 */
	boolean isOwner;
	CouponItemMeta couponItemMeta;

	CouponAsyncTask couponAsyncTask;

	public static void start(Activity activity, String shopItemId,
			CouponItemMeta couponItemMeta, boolean edit, int requestCode) {
		Intent intent = new Intent(activity,
				CouponManageDetailCheckActivity.class);
		intent.putExtra(ShopItemId, shopItemId);
		intent.putExtra(EDIT, edit);

		// If serialization throws, the coupon extra is left out and the activity still starts.
		try {
			String strCoupon = JsonWriter.writeValue(couponItemMeta);
			intent.putExtra(CouponItem, strCoupon);
		} catch (Exception ex) {
		}

		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful edit is passed upward. Backing out of the editor leaves this screen
		// open.
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_manage_detail_check);
		super.initSlidingMenu(false);

		Intent intent = getIntent();
		shopItemId = intent.getStringExtra(ShopItemId);
		isOwner = intent.getBooleanExtra(EDIT, false);
		String strCoupon = intent.getStringExtra(CouponItem);

		// If parsing throws, `couponItemMeta` is left unassigned. Both view setup methods read it.
		try {
			couponItemMeta = JsonParser.getValueEx(strCoupon,
					CouponItemMeta.class);
		} catch (Exception e) {

		}

		imageFetcher = ((ZhiyueApplication) getApplication())
				.createScopedImageFetcher();
		displayMetrics = ((ZhiyueApplication) getApplication())
				.getDisplayMetrics();

		// Runs last, because setup reads `couponItemMeta`, `shopItemId` and `isOwner`, which are
		// all assigned above.
		initActivityView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the image views held under the preview container once the screen is gone.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.counpon_preview));
	}

	private void initActivityView() {
		initViewData();

		initActivityBtn();
	}

	private void initViewData() {
		CouponPreviewItemView couponPreviewItemView = new CouponPreviewItemView(
				CouponManageDetailCheckActivity.this);
		CouponTakeStatuItemView couponTakeStatuItemView = new CouponTakeStatuItemView(
				CouponManageDetailCheckActivity.this);

		// Passes the coupon's own stored images and no drafts. The create/edit preview screen
		// passes drafts instead.
		couponPreviewItemView.initView(couponItemMeta.getTitle(),
				couponItemMeta.getDesc(), couponItemMeta.getFrom(),
				couponItemMeta.getTo(), couponItemMeta.getImages(), null);
		couponTakeStatuItemView.initView(couponItemMeta.getTotal(),
				couponItemMeta.getLeft(), false, false);
	}

	private void initActivityBtn() {
		if (isOwner) {
			findViewById(R.id.lay_check_coupon_taker).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
			// The edit button is shown and wired only when status is exactly 0. For example,
			// status 1 falls to the else branch and the button is hidden.
			if (couponItemMeta.getStatus() == 0) {
				findViewById(R.id.lay_edit_coupon).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CouponDetailEditActivity
										.start(CouponManageDetailCheckActivity.this.getActivity(),
												shopItemId, couponItemMeta,
												REQUEST_EDIT);
							}
						});
				findViewById(R.id.lay_edit_coupon).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.lay_edit_coupon).setVisibility(View.GONE);
			}
		} else {
			// Non-owners lose both owner controls.
			findViewById(R.id.lay_check_coupon_taker).setVisibility(View.GONE);
			findViewById(R.id.lay_edit_coupon).setVisibility(View.GONE);
		}

		// The taker list link is wired for every viewer, owner or not, and passes the coupon id.
		findViewById(R.id.view_coupon_taker).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CouponCustomerListActivity.start(CouponManageDetailCheckActivity.this.getActivity(), couponItemMeta.getId());
					}
				});
	}
}

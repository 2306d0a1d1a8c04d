/*
 * Previews a coupon being created or edited from separate field values, then submits it to the
 * server. `start` puts each field in its own extra and the image drafts in as a JSON array, and
 * `onCreate` reads them back into fields. The save button calls `submit`, which creates a coupon
 * when `couponId` is blank and updates it otherwise. `CouponItemCallback` shows progress and
 * disables save during the request. On success it stores the returned coupon in `ZhiyueBundle` and
 * returns only its key as the activity result. On failure a retry dialog runs `submit` again with
 * the same fields.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.List;

public class CouponManageDetailPreviewActivity extends FrameActivity {

	static final String ShopItemId = "shopItemId";
	// edit or add
	static final String CouponId = "couponId";
	static final String CouponName = "couponName";
	static final String CouponDesc = "couponDesc";
	static final String CouponFrom = "couponFrom";
	static final String CouponTo = "couponTo";
	static final String CouponTotal = "couponTotal";
	static final String CouponLeft = "couponLeft";
	/**
	 * Image drafts travel as one JSON string rather than as a list extra.
	 */
	static final String ImageDrafts = "imageDrafts";

	DisplayMetrics displayMetrics;
	ZhiyueScopedImageFetcher imageFetcher;

	String shopItemId;
	String couponId;
	String couponName;
	String couponDesc;
	String couponFrom;
	String couponTo;
	int couponTotal;
	int couponLeft;
	List<ImageDraftImpl> imageDrafts;

	Button btn_save;

	public static void start(Activity activity, final String shopItemId,
			final String couponId, final String couponName,
			final String couponDesc, final String couponFrom,
			final String couponTo, final int couponTotal, final int couponLeft,
			final List<ImageDraftImpl> imageDrafts, int requestCode) {
		Intent intent = new Intent(activity,
				CouponManageDetailPreviewActivity.class);
		intent.putExtra(ShopItemId, shopItemId);
		intent.putExtra(CouponId, couponId);
		intent.putExtra(CouponName, couponName);
		intent.putExtra(CouponDesc, couponDesc);
		intent.putExtra(CouponFrom, couponFrom);
		intent.putExtra(CouponTo, couponTo);
		intent.putExtra(CouponTotal, couponTotal);
		intent.putExtra(CouponLeft, couponLeft);
		// If the drafts cannot be serialized, the extra is omitted and the activity still starts.
		try {
			String imageDraftInfo = JsonWriter.writeValue(imageDrafts);
			intent.putExtra(ImageDrafts, imageDraftInfo);
		} catch (Exception ex) {

		}

		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_manage_detail_preview);
		super.initSlidingMenu(false);

		Intent intent = getIntent();
		shopItemId = intent.getStringExtra(ShopItemId);
		couponId = intent.getStringExtra(CouponId);
		couponName = intent.getStringExtra(CouponName);
		couponDesc = intent.getStringExtra(CouponDesc);
		couponFrom = intent.getStringExtra(CouponFrom);
		couponFrom = intent.getStringExtra(CouponFrom);
		couponTo = intent.getStringExtra(CouponTo);
		// Missing counts default to 0.
		couponTotal = intent.getIntExtra(CouponTotal, 0);
		couponLeft = intent.getIntExtra(CouponLeft, 0);
		String imageData = intent.getStringExtra(ImageDrafts);

		// If parsing throws, `imageDrafts` stays unset, and `initViewData` and `submit` then pass
		// that value on.
		try {
			imageDrafts = JsonParser.getArrayEx(imageData, ImageDraftImpl.class);
		} catch (Exception e) {

		}

		imageFetcher = ((ZhiyueApplication) getApplication())
				.createScopedImageFetcher();
		displayMetrics = ((ZhiyueApplication) getApplication())
				.getDisplayMetrics();

		initActivityView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageWorker.recycleImageViewChilds(findViewById(R.id.counpon_preview));
	}

	private void initActivityView() {
		initViewData();

		initActivityBtn();
	}

	private void initViewData() {
		CouponPreviewItemView couponPreviewItemView = new CouponPreviewItemView(
				CouponManageDetailPreviewActivity.this);
		CouponTakeStatuItemView couponTakeStatuItemView = new CouponTakeStatuItemView(
				CouponManageDetailPreviewActivity.this);

		// Shows the local image drafts and passes no stored images, since the coupon may not exist
		// on the server yet.
		couponPreviewItemView.initView(couponName, couponDesc, couponFrom,
				couponTo, null, imageDrafts);
		couponTakeStatuItemView.initView(couponTotal, couponLeft, false, false);
	}

	private void submit() {
		// A blank id means a new coupon. For example, `""` or `null` calls `createCoupon`, while
		// `"42"` calls `updateCoupon` for coupon 42. `couponLeft` is only displayed and is sent in
		// neither call.
		if (StringUtils.isBlank(couponId)) {
			// A fresh task is built on every call, so a retry from the failure dialog starts a new
			// request.
			CouponAsyncTask couponAsyncTask = new CouponAsyncTask(
					((ZhiyueApplication) getApplicationContext())
							.getZhiyueModel());
			couponAsyncTask.createCoupon(shopItemId, couponName, imageDrafts,
					couponDesc, couponFrom, couponTo, couponTotal,
					new CouponItemCallback());

		} else {
			CouponAsyncTask couponAsyncTask = new CouponAsyncTask(
					((ZhiyueApplication) getApplicationContext())
							.getZhiyueModel());
			couponAsyncTask.updateCoupon(shopItemId, couponId, couponName,
					imageDrafts, couponDesc, couponFrom, couponTo, couponTotal,
					new CouponItemCallback());
		}
	}

	private void initActivityBtn() {
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Drives the UI around one create or update request. `onBegin` disables save so a second tap
	 * cannot send a duplicate request while one is running.
	 */
	class CouponItemCallback implements CouponAsyncTask.CouponItemCallback {

		@Override
		public void onBegin() {
			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			btn_save.setEnabled(false);
		}

		@Override
		public void handle(Exception e, CouponItemMeta message) {
			findViewById(R.id.header_progress).setVisibility(View.GONE);
			// On error, save is enabled again and a retry dialog is also offered.
			if (e != null) {
				Notice.noticeException(
						CouponManageDetailPreviewActivity.this.getActivity(), e);
				btn_save.setEnabled(true);
				onPostFail();
			} else {
				notice(R.string.action_success);

				Intent intent = new Intent();
				// The coupon object is stored in the process-wide `ZhiyueBundle`, and only its
				// long key goes in the result intent. The caller must read the key under
				// `"couponItemMeta"` and look the coupon up in `ZhiyueBundle`.
				long id = ZhiyueBundle.getInstance().put(message);
				intent.putExtra("couponItemMeta", id);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

	/**
	 * Confirming the dialog runs `submit` again with the unchanged field values.
	 */
	void onPostFail() {
		CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(),
				getString(R.string.action_fail),
				getString(R.string.action_fail_retry),
				getString(R.string.action_retry), false,
				new CuttDialog.ConfirmCallback() {

					@Override
					public void onClick(View v) {
						submit();
					}
				});
	}
}

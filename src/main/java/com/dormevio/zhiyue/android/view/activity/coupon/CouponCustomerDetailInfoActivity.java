/*
 * Shows a customer's coupon detail screen with shop info, a coupon preview, the use status, and
 * share and delete actions. The coupon comes from saved state, then from a JSON intent extra, then
 * from a fetch by coupon number; initActivityView runs only once it is known. Shop info is taken
 * from a cached clip-manager entry, then from the coupon's embedded shop, and otherwise from a
 * network fetch. A successful delete sets the deleted flag, so finish returns the coupon id with
 * RESULT_OK. Share-binding results come back through onActivityResult under three request codes.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

public class CouponCustomerDetailInfoActivity extends FrameActivity {

	/**
	 * Serializes the coupon to JSON for the intent; if that throws, a data-format notice is shown
	 * and the screen is not started. The caller gets the outcome through requestCode, as set in
	 * finish.
	 */
	public static void start(Activity activity, CouponItemMeta couponItemMeta, boolean needJumpShop, int requestCode) {
		Intent intent = new Intent(activity, CouponCustomerDetailInfoActivity.class);
		try {
			String strCoupon = JsonWriter.writeValue(couponItemMeta);
			intent.putExtra(Coupon_Item_Meta, strCoupon);
			intent.putExtra(NeedJumpShop, needJumpShop);
		} catch (Exception e) {
			Notice.notice(activity, R.string.error_data_format);
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Carries only the coupon number, so onCreate fetches the coupon with previewCoupon; a blank
	 * number makes the screen close at once with a notice.
	 */
	public static Intent buildIntent(Context context, String couponNum, boolean needJumpShop) {
		Intent intent = new Intent(context, CouponCustomerDetailInfoActivity.class);
		intent.putExtra(Coupon_Item_Num, couponNum);
		intent.putExtra(NeedJumpShop, needJumpShop);
		return intent;
	}

	/**
	 * Key used both for the intent extra and for the saved-instance-state entry holding the coupon
	 * JSON.
	 */
	static final String Coupon_Item_Meta = "couponItemMeta";

	static final String NeedJumpShop = "NeedJumpShop";

	static final String Coupon_Item_Num = "couponItemNum";

	/**
	 * Result-extra key under which finish returns the id of a deleted coupon.
	 */
	static final String Coupon_Item_ID = "couponItemId";

	/**
	 * Null until restored, parsed or fetched; the view setup dereferences it without checks, so it
	 * must be set before initActivityView.
	 */
	CouponItemMeta couponItemMeta;

	ZhiyueScopedImageFetcher imageFetcher;

	DisplayMetrics displayMetrics;

	String couponNum;

	/**
	 * Request codes for binding a social account before sharing; they are passed to ShareAction
	 * and routed back through onActivityResult.
	 */
	static final int REQUEST_CODE_BIND_SINA = 1;

	static final int REQUEST_CODE_BIND_QQ_WEIBO = 2;

	static final int REQUEST_CODE_BIND_RENREN = 3;

	/**
	 * Defaults to false, so the shop row gets no click listener when the extra is absent.
	 */
	private boolean needJumpShop() {
		return getIntent().getBooleanExtra(NeedJumpShop, false);
	}

	/**
	 * 删除标志位
	 */
	boolean deleted = false;

	/**
	 * Every exit goes through here: RESULT_OK with the id is sent only after a successful delete
	 * of a loaded coupon, otherwise RESULT_CANCELED. This overrides the plain setResult(RESULT_OK)
	 * made in RemoveCouponCallback.
	 */
	@Override
	public void finish() {
		if (deleted && couponItemMeta != null) {
			Intent intent = new Intent();
			intent.putExtra(Coupon_Item_ID, couponItemMeta.getId());
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	/**
	 * Stores the coupon as JSON so recreation does not refetch it; a serialization failure is
	 * ignored, and onCreate then falls back to the intent extras.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			if (couponItemMeta != null) {
				String strCouponItemMeta = JsonWriter.writeValue(couponItemMeta);
				outState.putString(Coupon_Item_Meta, strCouponItemMeta);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_customer_detail_info);
		super.initSlidingMenu(false);

		// Saved state takes priority over the intent extra; a parse failure leaves the field null
		// so the next source is tried.
		if (savedInstanceState != null) {
			String strCouponItemMeta = savedInstanceState.getString(Coupon_Item_Meta);
			try {
				this.couponItemMeta = JsonParser.getValueEx(strCouponItemMeta, CouponItemMeta.class);
			} catch (Exception e) {
			}
		}

		Intent intent = getIntent();
		String strCoupon = intent.getStringExtra(Coupon_Item_Meta);
		String couponNum = intent.getStringExtra(Coupon_Item_Num);

		// The intent JSON is parsed only when saved state gave no coupon.
		if (couponItemMeta == null && StringUtils.isNotBlank(strCoupon)) {
			try {
				this.couponItemMeta = JsonParser.getValueEx(strCoupon, CouponItemMeta.class);
			} catch (Exception e) {
			}
		}
		// The fetcher and display metrics are set before any view is filled.
		imageFetcher = ((ZhiyueApplication) getApplication()).createScopedImageFetcher();
		displayMetrics = ((ZhiyueApplication) getApplication()).getDisplayMetrics();

		// With no coupon object, a non-blank number starts an async fetch; otherwise the screen
		// closes with a notice, e.g. buildIntent with "" leads straight to finish.
		if (couponItemMeta == null) {
			if (StringUtils.isNotBlank(couponNum)) {
				CouponAsyncTask task = new CouponAsyncTask(((ZhiyueApplication) getApplicationContext()).getZhiyueModel());
				task.previewCoupon(couponNum, new CouponAsyncTask.CouponItemCallback() {

					@Override
					public void onBegin() {
						// The body is hidden while loading so empty views never show.
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
						findViewById(R.id.body).setVisibility(View.GONE);
					}

					@Override
					public void handle(Exception e, CouponItemMeta couponItemmeta) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						// Either an error or a null result closes the screen, since nothing could
						// be displayed.
						if (e != null || couponItemmeta == null) {
							notice(R.string.error_data_format);
							finish();
							return;
						}
						couponItemMeta = couponItemmeta;
						findViewById(R.id.body).setVisibility(View.VISIBLE);
						initActivityView();
					}
				});
			} else {
				notice(R.string.error_data_format);
				finish();
			}
		} else {
			// The coupon is already available, so the views are filled synchronously.
			initActivityView();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles the image-view children of the preview container to release their bitmaps.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.counpon_preview));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the bind request codes are handled; ShareAction receives share info rebuilt from
		// the current coupon so the share can resume.
		switch (requestCode) {
		case REQUEST_CODE_BIND_SINA:
		case REQUEST_CODE_BIND_QQ_WEIBO:
		case REQUEST_CODE_BIND_RENREN:
			ShareAction.onActivityResult(requestCode, resultCode, data, getActivity(), getShareInfo(couponItemMeta), REQUEST_CODE_BIND_SINA, REQUEST_CODE_BIND_QQ_WEIBO, REQUEST_CODE_BIND_RENREN);
			break;
		}
	}

	private void initActivityView() {

		initViewData();
	}

	private void initViewData() {

		// A blank item id skips the cache lookup and leads to the embedded shop or the fetch
		// branch.
		final String shopItemId = couponItemMeta.getItemId();

		OrderItemMeta orderItemMeta = null;
		if (StringUtils.isNotBlank(shopItemId)) {
			orderItemMeta = ((ZhiyueApplication) getApplication()).getZhiyueModel().getOrderManagers().getCouponClipManager().getShopInfo(shopItemId);
		}

		// A cached order item also enables a jump via initShopJump; the embedded-shop branch
		// builds its own jump intent from the shop name and item id.
		if (orderItemMeta != null) {
			initShopInfo(orderItemMeta.getTitle(), orderItemMeta.getOwnerTel(), shopItemId);
			initShopJump(orderItemMeta);
		} else {
			if (couponItemMeta.getShop() != null) {
				initShopInfo(couponItemMeta.getShop().getName(), couponItemMeta.getShop().getTel(), shopItemId);
				if (needJumpShop()) {
					findViewById(R.id.lay_shop).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = OrderPreviewActivityFactory.buildIntent(getActivity(), couponItemMeta.getShop().getName(), shopItemId);
							startActivity(intent);
						}
					});
				}
			} else {
				// Shop fields are filled only when the fetch returns a non-null item; errors are
				// ignored, leaving the layout's defaults.
				OrderAsyncTask task = new OrderAsyncTask(((ZhiyueApplication) getApplicationContext()).getZhiyueModel());
				// 获取店铺信息
				task.getOrderInfo(shopItemId, false, new OrderAsyncTask.OrderItemCallback() {

					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, final OrderItemMeta orderItemMeta) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						if (orderItemMeta != null) {
							initShopInfo(orderItemMeta.getTitle(), orderItemMeta.getOwnerTel(), orderItemMeta.getItemId());
							initShopJump(orderItemMeta);
						}
					}
				});
			}
		}

		// Built whatever the shop branch, so the preview and status appear even while a shop fetch
		// is still pending.
		CouponPreviewItemView previewItemView = new CouponPreviewItemView(this);
		CouponUseStatusItemView useStatusItemView = new CouponUseStatusItemView(this);
		previewItemView.initView(couponItemMeta.getTitle(), couponItemMeta.getDesc(), couponItemMeta.getFrom(), couponItemMeta.getTo(), couponItemMeta.getImages(), null);
		useStatusItemView.initView(couponItemMeta.getStatus(), couponItemMeta.getNum());
		// Only status 0 allows deletion, and only after a confirmation dialog; any other status
		// hides the button.
		if (couponItemMeta.getStatus() == 0) {
			findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CuttDialog.createDeleteDialog(getActivity(), getLayoutInflater(), getString(R.string.ask_coupon_delete), couponItemMeta.getTitle(), new CuttDialog.ConfirmCallback() {

						@Override
						public void onClick(View view) {
							doDelete();
						}
					});

				}
			});
		} else {
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
		}

		// The share icon is shown only here, so sharing is possible only once a coupon is loaded.
		findViewById(R.id.img_share).setVisibility(View.VISIBLE);
		findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onShare(couponItemMeta);
			}
		});
	}

	/**
	 * A listener is attached only when jumping is enabled and meta is non-null; otherwise the row
	 * keeps any listener it already had.
	 */
	private void initShopJump(final OrderItemMeta meta) {
		if (needJumpShop()) {
			View view = findViewById(R.id.lay_shop);
			if (meta != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrderPreviewActivityFactory.start(getActivity(), meta);
					}
				});
			}
		}
	}

	/**
	 * A blank phone makes the call button INVISIBLE, which keeps its layout space, and shows
	 * placeholder text instead of the number.
	 */
	private void initShopInfo(final String shopName, final String shopTel, final String shopItemId) {
		((TextView) findViewById(R.id.text_shop_name)).setText(shopName);
		if (StringUtils.isBlank(shopTel)) {
			((ImageButton) findViewById(R.id.btn_call)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.text_shop_phone)).setText(R.string.no_any);
		} else {
			((TextView) findViewById(R.id.text_shop_phone)).setText(shopTel);

			((ImageButton) findViewById(R.id.btn_call)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// On confirm, dials a "tel:" URI and then reports the click with the phone and
					// shop item id; the report's outcome is ignored.
					CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), getString(R.string.called_action_title), String.format(getString(R.string.called_action_content), shopTel),
							getString(R.string.called_action), true, new CuttDialog.ConfirmCallback() {

								@Override
								public void onClick(View view) {
									ViewUtils.callTelephone(getActivity(), "tel:" + shopTel);
									UserClickCommiter clickCommiter = new UserClickCommiter((ZhiyueApplication) getApplication());
									clickCommiter.commitShopTel(shopTel, shopItemId, new UserClickCommiter.UserClickCommiterCallback() {

										@Override
										public void handle(Exception e, ActionMessage message) {

										}
									});
								}
							});
				}
			});
		}
	}

	/**
	 * The shop name falls back from the embedded shop to the cached order item's title, and stays
	 * an empty string if neither exists. The intro text combines title, shop name, URL and app
	 * name.
	 */
	private ShareInfo getShareInfo(final CouponItemMeta couponItemMeta) {
		ZhiyueApplication app = (ZhiyueApplication) getApplication();

		String shopName = "";
		if (couponItemMeta.getShop() != null) {
			shopName = couponItemMeta.getShop().getName();
		} else {
			OrderItemMeta orderItemMeta = ((ZhiyueApplication) getApplication()).getZhiyueModel().getOrderManagers().getCouponClipManager().getShopInfo(couponItemMeta.getItemId());
			if (orderItemMeta != null) {
				shopName = orderItemMeta.getTitle();
			}
		}
		String intro = ShareInfo.buildCouponShareText(getActivity(), couponItemMeta.getTitle(), shopName, couponItemMeta.getUrl(), app.getBaseAppParams().appChName());

		ShareInfo shareInfo = new ShareInfo("", couponItemMeta.getTitle(), null, intro, 0, couponItemMeta.getUrl(), couponItemMeta.getImages(), null, 4, couponItemMeta.getDesc(),
				couponItemMeta.getId());
		return shareInfo;

	}

	/**
	 * If the chosen platform is not bound, the user is sent to bind it with this activity's
	 * request codes, so the result returns to onActivityResult.
	 */
	private void onShare(final CouponItemMeta couponItemMeta) {
		ZhiyueApplication app = (ZhiyueApplication) getApplication();

		new ShareAction(this, getShareInfo(couponItemMeta), app.createScopedImageFetcher(), app.getZhiyueModel(), app.getArticleContentTransform(), getLayoutInflater(),
				new ShareAction.WeiboNotBindOnShareCallback() {

					@Override
					public void onNotBind(ShareInfo shareInfo, String type) {
						ShareAction.gotoBindSns(getActivity(), type, REQUEST_CODE_BIND_SINA, REQUEST_CODE_BIND_QQ_WEIBO, REQUEST_CODE_BIND_RENREN);
					}
				});
	}

	/**
	 * Removal is keyed by coupon number and status; the outcome goes to RemoveCouponCallback.
	 */
	private void doDelete() {
		new CouponAsyncTask(((ZhiyueApplication) getApplicationContext()).getZhiyueModel()).removeCouponForCustomer(couponItemMeta.getNum(), couponItemMeta.getStatus(),
				new RemoveCouponCallback());
	}

	/**
	 * Disables the delete button while the request runs to block duplicate submissions; handle
	 * re-enables it either way.
	 */
	class RemoveCouponCallback implements CouponAsyncTask.CouponItemCallback {

		@Override
		public void onBegin() {
			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_delete).setClickable(false);
		}

		@Override
		public void handle(Exception e, CouponItemMeta couponItemMeta) {
			findViewById(R.id.header_progress).setVisibility(View.GONE);
			findViewById(R.id.btn_delete).setClickable(true);

			// An error shows the exception and offers a retry; success sets deleted so finish
			// returns the coupon id.
			if (e != null) {
				Notice.noticeException(getActivity(), e);
				onDeleteFail();
			} else {
				notice(R.string.action_success);
				setResult(RESULT_OK);
				deleted = true;
				finish();
			}
		}

	}

	/**
	 * Confirming the retry dialog calls doDelete again; the number of retries is not limited.
	 */
	void onDeleteFail() {
		CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), getString(R.string.action_fail), getString(R.string.action_fail_retry), getString(R.string.action_retry), false,
				new CuttDialog.ConfirmCallback() {

					@Override
					public void onClick(View view) {
						doDelete();
					}
				});
	}

}

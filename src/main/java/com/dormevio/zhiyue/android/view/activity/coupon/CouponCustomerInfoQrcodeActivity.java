/*
 * Shows one coupon a customer holds: the shop's name and phone, the coupon title, a QR code built
 * from the coupon number, a use-status row, and delete and share buttons. The coupon arrives as
 * JSON in the launching intent, or in saved state after recreation, and is parsed in onCreate;
 * without it the screen closes at once. Shop details come from a cached shop record if there is
 * one, else from the coupon's own shop, else from an async order lookup that also stores the shop
 * on the coupon. A delete here, or a RESULT_OK from the detail screen, sets deleted, and finish
 * turns that into RESULT_OK carrying the coupon id.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.ShopInfoMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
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

public class CouponCustomerInfoQrcodeActivity extends FrameActivity {
	static final String Coupon_Item_Meta = "couponItemMeta";
	static final String Coupon_Item_ID = "couponItemId";
	static final String NeedJumpShop = "NeedJumpShop";
	/**
	 * Request codes for screens started from here; the three bind codes are handed to ShareAction
	 * both when binding starts and when its result is matched.
	 */
	static final int REQUEST_DETAIL = 1;
	static final int REQUEST_CODE_BIND_SINA = 2;
	static final int REQUEST_CODE_BIND_QQ_WEIBO = 3;
	static final int REQUEST_CODE_BIND_RENREN = 4;

	ZhiyueScopedImageFetcher imageFetcher;
	CouponItemMeta couponItemMeta;

	DisplayMetrics displayMetrics;
	/**
	 * Read only by finish to choose the result sent back to the caller.
	 */
	boolean deleted = false;

	/**
	 * The coupon is passed as a JSON string; if serialization throws, a format error is shown and
	 * nothing is launched, so the caller gets no result for requestCode.
	 */
	public static void start(Activity context, CouponItemMeta meta,
			boolean needJumpShop, int requestCode) {
		Intent intent = new Intent(context, CouponCustomerInfoQrcodeActivity.class);
		try {
			String strCoupon = JsonWriter.writeValue(meta);
			intent.putExtra(Coupon_Item_Meta, strCoupon);
			intent.putExtra(NeedJumpShop, needJumpShop);
		} catch (Exception e) {
			Notice.notice(context, R.string.error_data_format);
			return;
		}

		context.startActivityForResult(intent, requestCode);
	}

	private boolean needJumpShop() {
		return getIntent().getBooleanExtra(NeedJumpShop, false);
	}

	/**
	 * The result is settled here, so every way of closing reports the same way. It also replaces
	 * the bare RESULT_OK set in RemoveCouponCallback with one that carries the coupon id. A
	 * missing coupon always yields RESULT_CANCELED.
	 */
	@Override
	public void finish() {
		if (deleted && couponItemMeta != null) {
			Intent intent = new Intent();
			intent.putExtra(Coupon_Item_ID, couponItemMeta.getId());
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}

		super.finish();
	}

	/**
	 * Saves the current coupon, which may by now hold a shop filled in by the async lookup. If
	 * serialization fails, nothing is saved and onCreate falls back to the intent extra.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		try {
			if (couponItemMeta != null) {
				String strCouponItemMeta = JsonWriter
						.writeValue(couponItemMeta);
				outState.putString(Coupon_Item_Meta, strCouponItemMeta);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_customer_info_qrcode);
		super.initSlidingMenu(false);
		// Saved state is read first because it can hold later changes than the intent's copy.
		if (savedInstanceState != null) {
			String strCouponItemMeta = savedInstanceState
					.getString(Coupon_Item_Meta);
			try {
				couponItemMeta = JsonParser.getValueEx(strCouponItemMeta,
						CouponItemMeta.class);
			} catch (Exception e) {
			}
		}

		String strCoupon = getIntent().getStringExtra(Coupon_Item_Meta);
		if (couponItemMeta == null && StringUtils.isNotBlank(strCoupon)) {
			try {
				couponItemMeta = JsonParser.getValueEx(strCoupon,
						CouponItemMeta.class);
			} catch (Exception e) {
			}
		}

		// Both sources failed to parse, so the screen closes before any view is set up, since
		// initViewData dereferences the coupon.
		if (couponItemMeta == null) {
			Notice.notice(this, R.string.error_data_format);
			finish();
			return;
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

		// 释放页面中的图片
		ImageWorker.recycleImageViewChilds(findViewById(R.id.counpon_preview));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK from the detail screen is treated as a deletion, so this screen closes and
		// passes the deletion up.
		if (requestCode == REQUEST_DETAIL) {
			if (resultCode == Activity.RESULT_OK) {
				deleted = true;
				finish();
			}
		} else if (requestCode == REQUEST_CODE_BIND_SINA
				|| requestCode == REQUEST_CODE_BIND_QQ_WEIBO
				|| requestCode == REQUEST_CODE_BIND_RENREN) {
			// Bind results go to ShareAction along with share info rebuilt from the current
			// coupon.
			ShareAction.onActivityResult(requestCode, resultCode, data,
					getActivity(), getShareInfo(couponItemMeta),
					REQUEST_CODE_BIND_SINA, REQUEST_CODE_BIND_QQ_WEIBO,
					REQUEST_CODE_BIND_RENREN);
		}
	}

	private void initActivityView() {
		initViewData();
	}

	/**
	 * Shop details are tried in order: the cached shop record for the coupon's item id, then the
	 * shop embedded in the coupon, then a network lookup.
	 */
	private void initViewData() {
		OrderItemMeta meta = null;
		final String shopItemId = couponItemMeta.getItemId();
		if (StringUtils.isNotBlank(shopItemId)) {
			meta = ((ZhiyueApplication) getApplication()).getZhiyueModel()
					.getOrderManagers().getCouponClipManager()
					.getShopInfo(shopItemId);
		}

		if (meta != null) {
			initShopInfo(meta.getTitle(), meta.getOwnerTel(), shopItemId);
			initShopJump(meta);
		} else {
			if (couponItemMeta.getShop() != null) {
				initShopInfo(couponItemMeta.getShop().getName(), couponItemMeta
						.getShop().getTel(), shopItemId);

				// Without a cached record, the shop row opens the order preview from the shop name
				// and item id. Unlike initShopJump, this branch does not change the row's
				// visibility.
				if (needJumpShop()) {
					findViewById(R.id.lay_shop).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									/** 打开店铺消息 */
									Intent intent = OrderPreviewActivityFactory
											.buildIntent(
													getActivity(),
													couponItemMeta.getShop()
															.getName(),
													shopItemId);
									startActivity(intent);
								}
							});
				}
			} else {
				// Last resort: fetch the order record. A null result leaves the shop area as the
				// layout defines it.
				new OrderAsyncTask(
						((ZhiyueApplication) getApplicationContext())
								.getZhiyueModel()).getOrderInfo(shopItemId,
						false, new OrderAsyncTask.OrderItemCallback() {

							@Override
							public void onBegin() {
								findViewById(R.id.header_progress)
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void handle(Exception ex, OrderItemMeta meta) {
								findViewById(R.id.header_progress)
										.setVisibility(View.GONE);
								if (meta != null) {
									initShopInfo(meta.getTitle(),
											meta.getOwnerTel(),
											meta.getItemId());

									// Storing the shop on the coupon lets getShareInfo and
									// onSaveInstanceState use it without another lookup.
									couponItemMeta.setShop(new ShopInfoMeta(
											meta.getItemId(), meta.getTitle(),
											meta.getOwnerTel()));

									initShopJump(meta);
								}
							}
						});
			}
		}

		((TextView) findViewById(R.id.text_coupon_name)).setText(couponItemMeta
				.getTitle());

		Bitmap b = null;
		try {
			if (StringUtils.isNotBlank(couponItemMeta.getNum())) {
				int imageSize = (int) (150 * ((ZhiyueApplication) getApplication())
						.getSystemManager().getDisplayMetrics().density);
				b = ImageUtils.create2DCode("coupon://"
						+ couponItemMeta.getNum(), imageSize, imageSize);
			}
		} catch (Exception e) {

		} finally {
			// A blank number or a failed encoding leaves b null, and the QR view is then hidden
			// instead of showing stale content.
			if (b == null) {
				((ImageView) findViewById(R.id.qrcode))
						.setVisibility(View.GONE);
			} else {
				((ImageView) findViewById(R.id.qrcode))
						.setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.qrcode)).setImageBitmap(b);
			}
		}

		// Opened with REQUEST_DETAIL so that a delete made on the detail screen comes back through
		// onActivityResult.
		findViewById(R.id.lay_coupon_name).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CouponCustomerDetailInfoActivity.start(getActivity(),
								couponItemMeta, needJumpShop(), REQUEST_DETAIL);
					}
				});

		CouponUseStatusItemView couponUseStatusItemView = new CouponUseStatusItemView(
				this);
		couponUseStatusItemView.initView(couponItemMeta.getStatus(),
				couponItemMeta.getNum());

		// Only status 0 allows deleting; for any other status the button is hidden.
		if (couponItemMeta.getStatus() == 0) {
			findViewById(R.id.btn_delete).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CuttDialog.createDeleteDialog(getActivity(),
									getLayoutInflater(),
									getString(R.string.ask_coupon_delete),
									couponItemMeta.getTitle(),
									new CuttDialog.ConfirmCallback() {
										@Override
										public void onClick(View v) {
											doDelete();
										}
									});
						}
					});
		} else {
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
		}

		findViewById(R.id.img_share).setVisibility(View.VISIBLE);
		findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShare(couponItemMeta);
			}
		});
	}

	/**
	 * The shop name comes from the coupon's shop, else from the cached shop record, else stays an
	 * empty string.
	 */
	private ShareInfo getShareInfo(CouponItemMeta meta) {
		ZhiyueApplication app = (ZhiyueApplication) getApplication();

		String shopName = "";
		if (meta.getShop() != null) {
			shopName = meta.getShop().getName();
		} else {
			OrderItemMeta orderItemMeta = ((ZhiyueApplication) getApplication())
					.getZhiyueModel().getOrderManagers().getCouponClipManager()
					.getShopInfo(meta.getItemId());
			if (orderItemMeta != null) {
				shopName = orderItemMeta.getTitle();
			}
		}

		String shareText = ShareInfo.buildCouponShareText(getActivity(),
				meta.getTitle(), shopName, meta.getUrl(),
				app.getBaseAppParams().appChName());
		ShareInfo shareInfo = new ShareInfo("", meta.getTitle(), null,
				shareText, 0, meta.getUrl(), meta.getImages(), null,
				4, meta.getDesc(), meta.getId());

		return shareInfo;
	}

	/**
	 * ShareAction runs the share. If the chosen weibo account is not bound, the callback starts
	 * binding with the three request codes, and the results return through onActivityResult.
	 */
	private void onShare(CouponItemMeta meta) {
		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		new ShareAction(this, getShareInfo(meta),
				app.createScopedImageFetcher(), app.getZhiyueModel(),
				app.getArticleContentTransform(), getLayoutInflater(),
				new ShareAction.WeiboNotBindOnShareCallback() {
					@Override
					public void onNotBind(ShareInfo shareInfo, String venderId) {
						ShareAction.gotoBindSns(CouponCustomerInfoQrcodeActivity.this.getActivity(),
								venderId, REQUEST_CODE_BIND_SINA,
								REQUEST_CODE_BIND_QQ_WEIBO, REQUEST_CODE_BIND_RENREN);
					}
				});
	}

	/**
	 * Acts only when the caller asked for shop navigation and a record is present. It then makes
	 * the shop row visible and opens the order preview with the full record.
	 */
	private void initShopJump(final OrderItemMeta meta) {
		if (needJumpShop()) {
			View lay = findViewById(R.id.lay_shop);
			if (meta != null) {
				lay.setVisibility(View.VISIBLE);
				lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OrderPreviewActivityFactory.start(getActivity(), meta);
					}
				});
			}
		}
	}

	/**
	 * A blank phone hides the call button with INVISIBLE, which keeps its layout space, and shows
	 * the no_any text. Otherwise tapping it asks for confirmation, dials, and reports the call.
	 */
	private void initShopInfo(String shopName, final String shopTel,
			final String shopItemId) {
		((TextView) findViewById(R.id.text_shop_name)).setText(shopName);

		if (StringUtils.isBlank(shopTel)) {
			((ImageButton) findViewById(R.id.btn_call))
					.setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.text_shop_phone))
					.setText(R.string.no_any);
		} else {
			((TextView) findViewById(R.id.text_shop_phone)).setText(shopTel);
			((ImageButton) findViewById(R.id.btn_call))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CuttDialog.createConfirmDialog(
									getActivity(),
									getLayoutInflater(),
									getString(R.string.called_action_title),
									String.format(
											getString(R.string.called_action_content),
											shopTel),
									getString(R.string.called_action),
									true,
									new CuttDialog.ConfirmCallback() {

										@Override
										public void onClick(View v) {
											// The dial starts before the click is reported, and
											// the report's callback ignores its outcome, so a
											// failed report changes nothing on screen.
											ViewUtils.callTelephone(
													getActivity(), "tel:"
															+ shopTel);

											new UserClickCommiter(
													((ZhiyueApplication) getApplication()))
													.commitShopTel(
															shopTel,
															shopItemId,
															new UserClickCommiter.UserClickCommiterCallback() {
																@Override
																public void handle(
																		Exception ex,
																		ActionMessage message) {
																}

															});
										}
									});
						}
					});
		}
	}

	/**
	 * Sends the coupon number and status. Both the delete confirmation and the retry dialog call
	 * this, and RemoveCouponCallback handles the outcome.
	 */
	private void doDelete() {
		new CouponAsyncTask(
				((ZhiyueApplication) getApplicationContext()).getZhiyueModel())
				.removeCouponForCustomer(couponItemMeta.getNum(),
						couponItemMeta.getStatus(), new RemoveCouponCallback());
	}

	/**
	 * onBegin shows progress and disables the delete button so repeated taps cannot send duplicate
	 * requests; handle restores both before acting on the outcome.
	 */
	class RemoveCouponCallback implements CouponAsyncTask.CouponItemCallback {
		@Override
		public void onBegin() {
			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_delete).setClickable(false);
		}

		@Override
		public void handle(Exception e, CouponItemMeta message) {
			findViewById(R.id.header_progress).setVisibility(View.GONE);
			findViewById(R.id.btn_delete).setClickable(true);
			// On failure the error is shown, then a retry dialog whose confirm calls doDelete
			// again.
			if (e != null) {
				Notice.noticeException(getActivity(), e);
				onDeleteFail();
			} else {
				notice(R.string.action_success);
				setResult(Activity.RESULT_OK);
				// Setting deleted before finish makes finish report RESULT_OK with the coupon id.
				deleted = true;
				finish();
			}
		}
	}

	void onDeleteFail() {
		CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(),
				getString(R.string.action_fail),
				getString(R.string.action_fail_retry),
				getString(R.string.action_retry), false, new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						doDelete();
					}
				});
	}
}

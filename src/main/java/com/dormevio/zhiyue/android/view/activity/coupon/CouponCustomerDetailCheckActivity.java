/*
 * Shows one coupon to a customer and lets them take it. The coupon arrives as JSON in an intent
 * extra (from start) or as an id to fetch (from buildIntent); saved state is read first, and the
 * intent is used only when saved state yields no coupon. initActivityView rebuilds the whole
 * screen from couponItemMeta: an expired coupon gets a dialog that finishes the activity,
 * otherwise the preview, take-status view, optional shop section and share button are shown.
 * Taking passes through login, optional phone binding, optional location lookup and then doTake,
 * which records the taken coupon and opens the QR code screen; finish reports the id and remaining
 * count back to the caller.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;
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
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.LoadingEssentialDialog;

public class CouponCustomerDetailCheckActivity extends FrameActivity {

	/**
	 * Key for the coupon JSON in both the start intent and the saved instance state; the field
	 * stays null until parsed or loaded.
	 */
	final static String CouponItemMeta = "couponItemMeta";
	CouponItemMeta couponItemMeta;

	/**
	 * Set only after a successful take; while non-null, initViewData shows the status view in
	 * check mode instead of take mode.
	 */
	final static String TakedCouponItemMeta = "takedCouponItemMeta";
	CouponItemMeta takedCouponItemMeta;

	/**
	 * Boolean extra read with default false; when true the shop section is filled in and made
	 * clickable, otherwise it is hidden.
	 */
	final static String Canjump = "Canjump";

	CouponTakeStatuItemView couponTakeStatuItemView;

	/**
	 * Both result extras are written by finish.
	 */
	public static final String CouponId = "CouponId";

	public static final String CouponLeft = "CouponLeft";
	/**
	 * Request code for the QR code screen; an OK result from it clears the taken state and
	 * rebuilds the view.
	 */
	static final int REQUEST_DETAIL_INFO = 0;

	static final int REQUEST_CODE_LOGIN_FOR_COUPON = 8;

	static final int REQUEST_CODE_BIND_PHONE_FOR_COUPON = 10;
	static final int REQUEST_CODE_BIND_SINA = 11;
	static final int REQUEST_CODE_BIND_QQ_WEIBO = 12;
	static final int REQUEST_CODE_BIND_RENREN = 13;

	final static String CouponItemId = "CouponItemId";
	final static String CouponShopId = "couponShopId";

	// for location
	CustomerLocationController customerLocationController;
	ZhiyueScopedImageFetcher imageFetcher;
	DisplayMetrics displayMetrics;

	/**
	 * Returns null for a blank id, so callers must check before starting it. The id goes in the
	 * CouponItemId extra, which makes onCreate fetch the coupon with the body hidden; Canjump is
	 * always true here.
	 */
	public static Intent buildIntent(Context context, String id) {
		Intent data = null;
		if (StringUtils.isBlank(id)) {
			return null;
		}
		data = new Intent(context, CouponCustomerDetailCheckActivity.class);
		data.putExtra(CouponItemId, id);
		data.putExtra(Canjump, true);
		return data;
	}

	public static void start(Activity from, CouponItemMeta p, boolean canjump,
			int requestmark) {
		Intent intent = new Intent(from, CouponCustomerDetailCheckActivity.class);
		// If serialization throws, neither extra is set and the activity is still started, so
		// onCreate has no coupon and no id to work with.
		try {
			String coupon = JsonWriter.writeValue(p);
			intent.putExtra(CouponItemMeta, coupon);
			intent.putExtra(Canjump, canjump);
		} catch (Exception e) {
		}
		from.startActivityForResult(intent, requestmark);
	}

	@Override
	public void finish() {
		// A result is set only when a coupon is known, so the caller can sync its list with the
		// possibly decremented left count.
		if (couponItemMeta != null) {
			Intent data = new Intent();
			data.putExtra(CouponId, couponItemMeta.getId());
			data.putExtra(CouponLeft, couponItemMeta.getLeft());
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		super.onActivityResult(requestCode, resultCode, data);

		// 查看了码返回，重新初始化界面
		if (requestCode == REQUEST_DETAIL_INFO && resultCode == RESULT_OK) {

			// Clearing the taken coupon makes initViewData rebuild the status view in take mode.
			takedCouponItemMeta = null;
			initActivityView();

			// 优惠券需要登陆才能使用
		} else if (requestCode == REQUEST_CODE_LOGIN_FOR_COUPON) {
			// Only RESULT_FIRST_USER counts as a fresh login; other results leave the screen
			// unchanged. Passing true lets a user without a phone be sent on to binding.
			if (resultCode == RESULT_FIRST_USER) {
				// 新登录
				User user = app.getZhiyueModel().getUser();
				if (user != null && !user.isAnonymous()) {
					checkPhone(user, true);
				}
			}
		}

		// 绑定手机跳回来
		else if (requestCode == REQUEST_CODE_BIND_PHONE_FOR_COUPON) {
			User user = app.getZhiyueModel().getUser();
			if (user != null && !user.isAnonymous()) {
				// Passing false here means a user who returns without a phone is not sent back to
				// binding again, so the take simply does not happen.
				checkPhone(user, false);
			}
			// 分享第三方SNS
		} else if (requestCode == REQUEST_CODE_BIND_SINA
				|| requestCode == REQUEST_CODE_BIND_QQ_WEIBO
				|| requestCode == REQUEST_CODE_BIND_RENREN) {
			// Share results are handed on with share info rebuilt from the current coupon, which
			// getShareInfo dereferences, so couponItemMeta must be set by then.
			ShareAction.onActivityResult(requestCode, resultCode, data,
					getActivity(), getShareInfo(couponItemMeta),
					REQUEST_CODE_BIND_SINA, REQUEST_CODE_BIND_QQ_WEIBO,
					REQUEST_CODE_BIND_RENREN);
		}
	}

	/**
	 * SMS disabled means take at once; SMS enabled takes only when the user has a phone. With no
	 * phone, noPhoneForward decides between opening phone binding and doing nothing.
	 */
	private void checkPhone(User user, boolean noPhoneForward) {
		if (((ZhiyueApplication) getApplication()).isEnableSMS()) {
			if (StringUtils.isNotBlank(user.getPhone())) {
				take();
			} else if (noPhoneForward) {
				VipBindPhoneActivity.startForResult(getActivity(),
						REQUEST_CODE_BIND_PHONE_FOR_COUPON,
						getString(R.string.bind_phone_for_take_coupon), "coupon");
			}
		} else {
			take();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_customer_detail_check);
		super.initSlidingMenu(false);

		// 初始化imageFetcher
		imageFetcher = ((ZhiyueApplication) getApplication())
				.createScopedImageFetcher();
		displayMetrics = ((ZhiyueApplication) getApplication())
				.getDisplayMetrics();

		// Parse failures are swallowed and leave the field null, which lets the intent path below
		// run.
		if (savedInstanceState != null) {
			String coupon = savedInstanceState.getString(CouponItemMeta);
			try {
				couponItemMeta = JsonParser.getValueEx(coupon,
						CouponItemMeta.class);
			} catch (Exception e) {
			}

			String takedcoupon = savedInstanceState
					.getString(TakedCouponItemMeta);
			try {
				takedCouponItemMeta = JsonParser.getValueEx(takedcoupon,
						CouponItemMeta.class);
			} catch (Exception e) {
			}
		}

		// needReload is true only for a coupon from the intent extra, so its left and total are
		// refreshed from the server without hiding the body; a coupon restored from saved state is
		// not refetched.
		boolean needReload = false;
		if (couponItemMeta == null && getIntent().hasExtra(CouponItemMeta)) {
			needReload = true;
			String coupon = getIntent().getStringExtra(CouponItemMeta);
			try {
				couponItemMeta = JsonParser.getValueEx(coupon,
						CouponItemMeta.class);
			} catch (Exception e) {
			}
		}

		if (couponItemMeta != null) {
			initActivityView();

			// The location controller exists only for LBS coupons; take() reports an unknown error
			// if it is missing.
			if (couponItemMeta.isEnableLbs()) {
				// 位置开关
				customerLocationController = new CustomerLocationController(this);
				customerLocationController.startLocation();
			}

			if (needReload) {
				loadCouponItem(couponItemMeta.getId(), true);
			}
		} else if (getIntent().hasExtra(CouponItemId)) {
			// The id path loads with isReload false, which hides the body until the coupon
			// arrives.
			loadCouponItem(getIntent().getStringExtra(CouponItemId), false);
		}
	}

	/**
	 * With isReload the fetched coupon only supplies left and total for the current object;
	 * without it the fetched coupon replaces the field and the screen is built from it.
	 */
	private void loadCouponItem(String couponId, final boolean isReload) {
		CouponAsyncTask couponAsyncTask = new CouponAsyncTask(
				((ZhiyueApplication) getApplicationContext()).getZhiyueModel());

		couponAsyncTask.getCouponInfo(couponId,
				new CouponAsyncTask.CouponItemCallback() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(
								View.VISIBLE);
						if (!isReload) {
							findViewById(R.id.body).setVisibility(View.GONE);
						}
					}

					@Override
					public void handle(Exception error,
							CouponItemMeta couponItemMeta) {
						findViewById(R.id.header_progress).setVisibility(
								View.GONE);
						// A non-zero result is treated as failure; in non-reload mode the body
						// then stays hidden.
						if (couponItemMeta == null || couponItemMeta.getResult() != 0) {
							notice(R.string.action_fail);
						} else {
							if (isReload) {
								CouponCustomerDetailCheckActivity.this.couponItemMeta
										.setLeft(couponItemMeta.getLeft());
								CouponCustomerDetailCheckActivity.this.couponItemMeta
										.setTotal(couponItemMeta.getTotal());
								// The status view is normally created by initViewData, which does
								// not run for an expired coupon, so it may still be null here.
								if (couponTakeStatuItemView == null) {
									couponTakeStatuItemView = new CouponTakeStatuItemView(
											getActivity());
								}
								couponTakeStatuItemView
										.reloadLeft(CouponCustomerDetailCheckActivity.this.couponItemMeta
												.getTotal(),
												CouponCustomerDetailCheckActivity.this.couponItemMeta
														.getLeft());
							} else {

								CouponCustomerDetailCheckActivity.this.couponItemMeta = couponItemMeta;
								initActivityView();
								// The null check keeps a second controller from being created if
								// one already exists.
								if (CouponCustomerDetailCheckActivity.this.couponItemMeta
										.isEnableLbs()
										&& customerLocationController == null) {
									customerLocationController = new CustomerLocationController(
											getActivity());
									customerLocationController
											.startLocation();
								}
								findViewById(R.id.body).setVisibility(
										View.VISIBLE);

							}
						}
					}

				});
	}

	private void setShopView(final View lay, final String shopName,
			final String tel, final String itemId) {
		TextView view = (TextView) lay.findViewById(R.id.text_shop_name);
		view.setText(shopName);

		// With no phone number the call button is made INVISIBLE, keeping its layout space, and
		// the phone text shows a placeholder.
		if (StringUtils.isBlank(tel)) {
			((ImageButton) lay.findViewById(R.id.btn_call))
			.setVisibility(View.INVISIBLE);

			((TextView) lay.findViewById(R.id.text_shop_phone))
			.setText(R.string.no_any);
		} else {
			((TextView) lay.findViewById(R.id.text_shop_phone)).setText(tel);
			((ImageButton) lay.findViewById(R.id.btn_call))
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CuttDialog.createConfirmDialog(
							getActivity(),
							getLayoutInflater(),
							getString(R.string.called_action_title),
							String.format(
									getString(R.string.called_action_content),
									tel),
									getString(R.string.called_action),
									true,
									new CuttDialog.ConfirmCallback() {
										@Override
										public void onClick(
												View view) {
											// Dials first, then reports the click with the shop
											// item id; the report's callback ignores its result.
											ViewUtils
											.callTelephone(
													getActivity(),
													"tel:"
															+ tel);
											UserClickCommiter userClickCommiter = new UserClickCommiter(
													(ZhiyueApplication) getApplication());
											userClickCommiter
											.commitShopTel(
													tel,
													itemId,
													new UserClickCommiter.UserClickCommiterCallback() {
														@Override
														public void handle(
																Exception e,
																ActionMessage task) {
														}
													});
										}
									});
				}
			});
		}

	}

	private void initShopView() {

		View lay = findViewById(R.id.lay_shop);
		// When the coupon has no shop, the section's visibility is left as the layout defines it.
		if (couponItemMeta.getShop() != null) {
			lay.setVisibility(View.VISIBLE);
			String shopName = couponItemMeta.getShop().getName();
			final String tel = couponItemMeta.getShop().getTel();
			final String itemId = couponItemMeta.getShop().getItemId();
			setShopView(lay, shopName, tel, itemId);
		}

	}

	/**
	 * Shop text comes from the order only when the coupon has no shop of its own, so coupon shop
	 * data is not overwritten; the click always opens the order preview.
	 */
	private void initShopJump(final OrderItemMeta p) {
		View lay = findViewById(R.id.lay_shop);
		if (p != null) {
			lay.setVisibility(View.VISIBLE);
			if (couponItemMeta.getShop() == null) {
				String shopName = p.getTitle();
				final String tel = p.getOwnerTel();
				final String itemId = p.getItemId();
				setShopView(lay, shopName, tel, itemId);
			}
			lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderPreviewActivityFactory.start(getActivity(), p);
				}
			});
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both coupons are saved so onCreate can restore them after recreation; a serialization
		// failure just leaves that key out.
		super.onSaveInstanceState(outState);
		try {
			if (couponItemMeta != null) {
				String coupon = JsonWriter.writeValue(couponItemMeta);
				outState.putString(CouponItemMeta, coupon);
			}
		} catch (Exception e) {
		}
		try {
			if (takedCouponItemMeta != null) {
				String takedCoupon = JsonWriter
						.writeValue(takedCouponItemMeta);
				outState.putString(TakedCouponItemMeta, takedCoupon);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases bitmaps under the preview container and the location controller, which exists
		// only for LBS coupons.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.counpon_preview));

		if (customerLocationController != null) {
			customerLocationController.destory();
		}
	}

	/**
	 * 创建优惠券过期 Dialog 选择提示
	 */
	private AlertDialog createOrderDeletedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.coupon_expire_fail)
				.setMessage(R.string.coupon_expire_fail_msg)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Dismissing and finishing means an expired coupon never leaves a
								// usable screen behind once OK is pressed.
								finish();
							}
						});
		return builder.create();
	}

	private void initActivityView() {
		if (couponItemMeta != null) {

			// Expiry is checked only when an end date is present. Outside touches cannot close the
			// dialog, but Android's default cancelable dialog still lets the back key dismiss it
			// without finishing.
			if (StringUtils.isNotBlank(couponItemMeta.getTo())
					&& DateUtils.expire(couponItemMeta.getTo())) {
				findViewById(R.id.body).setVisibility(View.GONE);
				Dialog dialog = createOrderDeletedDialog();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				findViewById(R.id.body).setVisibility(View.VISIBLE);
				initViewData();

				// The shop is resolved in order: a cached order from the coupon clip manager keyed
				// by the coupon item id, then the coupon's own shop, opened by name and id, and
				// finally a network fetch whose result is cached for later.
				boolean canJump = getIntent()
						.getBooleanExtra(Canjump, false);
				if (canJump) {
					initShopView();
					final String shopId = couponItemMeta.getItemId();
					OrderItemMeta meta = null;
					if (StringUtils.isNotBlank(shopId)) {
						meta = ((ZhiyueApplication) getApplication())
								.getZhiyueModel().getOrderManagers()
								.getCouponClipManager().getShopInfo(shopId);
					}
					if (meta != null) {
						initShopJump(meta);
					} else if (couponItemMeta.getShop() != null) {
						findViewById(R.id.lay_shop).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = OrderPreviewActivityFactory
												.buildIntent(
														getActivity(),
														couponItemMeta.getShop()
																.getName(),
														shopId);
										startActivity(intent);
									}
								});
					} else {
						OrderAsyncTask orderAsyncTask = new OrderAsyncTask(
								((ZhiyueApplication) getApplicationContext())
										.getZhiyueModel());

						orderAsyncTask.getOrderInfo(shopId, false,
								new OrderAsyncTask.OrderItemCallback() {
									@Override
									public void onBegin() {
										findViewById(R.id.header_progress)
												.setVisibility(View.VISIBLE);
									}

									@Override
									public void handle(Exception error,
											OrderItemMeta orderItemMeta) {
										findViewById(R.id.header_progress)
												.setVisibility(View.GONE);
										if (orderItemMeta != null) {
											// The fetched order is shown and stored under the
											// coupon's item id so later visits and getShareInfo
											// find it without a request.
											initShopJump(orderItemMeta);

											((ZhiyueApplication) getApplication())
													.getZhiyueModel()
													.getOrderManagers()
													.getCouponClipManager()
													.addShopInfo(
															couponItemMeta
																	.getItemId(),
															orderItemMeta);
										}

									}

								});
					}

				} else {
					findViewById(R.id.lay_shop).setVisibility(View.GONE);
				}
				// The share button is shown for every coupon that is not expired, whether or not
				// Canjump is set.
				findViewById(R.id.img_share).setVisibility(View.VISIBLE);
				findViewById(R.id.img_share).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onShare(couponItemMeta);
							}
						});
			}
		} else {
			findViewById(R.id.body).setVisibility(View.GONE);
		}
	}

	/**
	 * Each call makes new preview and status views and replaces couponTakeStatuItemView, so
	 * listeners set on an earlier instance are dropped.
	 */
	private void initViewData() {
		CouponPreviewItemView couponPreviewItemView = new CouponPreviewItemView(
				this);
		couponTakeStatuItemView = new CouponTakeStatuItemView(this);

		couponPreviewItemView.initView(couponItemMeta.getTitle(),
				couponItemMeta.getDesc(), couponItemMeta.getFrom(),
				couponItemMeta.getTo(), couponItemMeta.getImages(), null);

		// With no taken coupon the status view is built in take mode; otherwise it is in check
		// mode and its listener opens the QR code screen.
		if (takedCouponItemMeta == null) {
			couponTakeStatuItemView.initView(couponItemMeta.getTotal(),
					couponItemMeta.getLeft(), false, true);
			couponTakeStatuItemView.setTakeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ZhiyueApplication app = (ZhiyueApplication) getApplication();
					User user = app.getZhiyueModel().getUser();
					// A null or anonymous user gets a login prompt; the login result comes back
					// through onActivityResult under REQUEST_CODE_LOGIN_FOR_COUPON.
					if (user != null && !user.isAnonymous()) {
						checkPhone(user, true);
					} else {
						CuttDialog
								.createConfirmDialog(
										getActivity(),
										getLayoutInflater(),
										getString(R.string.ask_login),
										getString(R.string.action_ask_login),
										getString(R.string.btn_login),
										true, new CuttDialog.ConfirmCallback() {
											@Override
											public void onClick(
													View view) {
												VipLoginActivity
														.startForResult(
																getActivity(),
																REQUEST_CODE_LOGIN_FOR_COUPON);
											}
										});
					}
				}
			});
		} else {
			couponTakeStatuItemView.initView(couponItemMeta.getTotal(),
					couponItemMeta.getLeft(), true, true);
			couponTakeStatuItemView
					.setCheckCouponListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CouponCustomerInfoQrcodeActivity
									.start(getActivity(),
											takedCouponItemMeta,
											getIntent().getBooleanExtra(
													Canjump, false),
											REQUEST_DETAIL_INFO);
						}
					});
		}

	}

	private void take() {
		if (couponItemMeta.isEnableLbs()) {
			if (customerLocationController != null) {

				final Dialog dialog = LoadingEssentialDialog.createDialog(
						getActivity(), getLayoutInflater());
				// Cancelling the loading dialog also cancels the pending location request.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						customerLocationController.cancelGetLocation();
					}
				});

				customerLocationController
						.getLocation(new CustomerLocationController.Callback() {
							@Override
							public void onNotEnable() {
								notice(R.string.coupon_need_location);
							}

							@Override
							public void onGetLocation(AMapLocation location) {
								// The dialog is shown only from beginLocationUpdate, so it may not
								// be showing when a location arrives.
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								// Coordinates are sent as decimal strings, e.g. a latitude of
								// 31.2304 becomes "31.2304".
								doTake(Double.toString(location.getLatitude()),
										Double.toString(location.getLongitude()));
							}

							@Override
							public void beginLocationUpdate() {
								dialog.show();
							}
						});
			} else {
				notice(R.string.error_unknown);
			}
		} else {
			// Non-LBS coupons are taken with null coordinates.
			doTake(null, null);
		}
	}

	private void doTake(String lat, String lng) {

		// The take button stays unclickable while the request runs, so repeated taps cannot send
		// duplicate requests.
		final View v = couponTakeStatuItemView.btnTakeCoupon;
		CouponAsyncTask couponAsyncTask = new CouponAsyncTask(
				((ZhiyueApplication) getApplicationContext()).getZhiyueModel());
		couponAsyncTask.getCouponForCustomer(couponItemMeta.getId(), lat, lng,
				new CouponAsyncTask.CouponItemCallback() {
					@Override
					public void onBegin() {
						v.setClickable(false);
						findViewById(R.id.header_progress).setVisibility(
								View.VISIBLE);
					}

					@Override
					public void handle(Exception error,
							CouponItemMeta couponItemMeta) {
						v.setClickable(true);
						findViewById(R.id.header_progress).setVisibility(
								View.GONE);
						// A transport error or missing body shows a generic failure; a non-zero
						// result shows the server's own message instead.
						if (error != null || couponItemMeta == null) {
							notice(R.string.action_fail);
						} else if (couponItemMeta.getResult() != 0) {
							notice(couponItemMeta.getMessage());
						} else {

							takedCouponItemMeta = couponItemMeta;
							// The left count is lowered locally and clamped at zero: left 3
							// becomes 2, and left 0 gives -1, stored as 0; finish returns this
							// value.
							int left = CouponCustomerDetailCheckActivity.this.couponItemMeta
									.getLeft() - 1;
							left = left < 0 ? 0 : left;
							CouponCustomerDetailCheckActivity.this.couponItemMeta
									.setLeft(left);
							// The status view switches to check mode, and its listener reopens the
							// QR code screen for the taken coupon.
							couponTakeStatuItemView
									.initView(
											CouponCustomerDetailCheckActivity.this.couponItemMeta
													.getTotal(),
											CouponCustomerDetailCheckActivity.this.couponItemMeta
													.getLeft(), true, true);
							couponTakeStatuItemView
									.setCheckCouponListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CouponCustomerInfoQrcodeActivity
													.start(getActivity(),
															takedCouponItemMeta,
															getIntent()
																	.getBooleanExtra(
																			Canjump,
																			false),
															REQUEST_DETAIL_INFO);
										}
									});

							notice(R.string.take_coupon_success);

							// The QR code screen opens right away; its OK result later resets the
							// taken state in onActivityResult.
							CouponCustomerInfoQrcodeActivity
									.start(getActivity(), takedCouponItemMeta,
											getIntent().getBooleanExtra(
													Canjump, false),
											REQUEST_DETAIL_INFO);

						}

					}

				});
	}

	/**
	 * The shop name falls back from the coupon's shop to the cached order title for the coupon's
	 * item id, and finally to an empty string.
	 */
	private ShareInfo getShareInfo(CouponItemMeta couponItemMeta) {
		ZhiyueApplication app = (ZhiyueApplication) getApplication();

		String shopName = "";
		if (couponItemMeta.getShop() != null) {
			shopName = couponItemMeta.getShop().getName();
		} else {
			OrderItemMeta shopInfo = ((ZhiyueApplication) getApplication())
					.getZhiyueModel().getOrderManagers().getCouponClipManager()
					.getShopInfo(couponItemMeta.getItemId());
			if (shopInfo != null) {
				shopName = shopInfo.getTitle();
			}

		}

		String shareText = ShareInfo
				.buildCouponShareText(getActivity(), couponItemMeta.getTitle(),
						shopName, couponItemMeta.getUrl(),
						app.getBaseAppParams().appChName());

		ShareInfo shareInfo = new ShareInfo("", couponItemMeta.getTitle(),
				null, shareText, 0, couponItemMeta.getUrl(),
				couponItemMeta.getImages(), null, 4,
				couponItemMeta.getDesc(), couponItemMeta.getId());
		return shareInfo;
	}

	/**
	 * When a Weibo-type account is not bound, binding is started with the three SNS request codes,
	 * and its result is passed back to ShareAction in onActivityResult.
	 */
	private void onShare(CouponItemMeta couponItemMeta) {
		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		new ShareAction(this, getShareInfo(couponItemMeta),
				app.createScopedImageFetcher(), app.getZhiyueModel(),
				app.getArticleContentTransform(), getLayoutInflater(),
				new ShareAction.WeiboNotBindOnShareCallback() {
					@Override
					public void onNotBind(ShareInfo shareInfo, String venderId) {
						ShareAction.gotoBindSns(getActivity(), venderId,
								REQUEST_CODE_BIND_SINA,
								REQUEST_CODE_BIND_QQ_WEIBO,
								REQUEST_CODE_BIND_RENREN);
					}
				});
	}
}

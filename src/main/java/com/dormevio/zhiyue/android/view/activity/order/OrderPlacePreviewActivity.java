/*
 * Shows a preview of one order item and lets the user go on to confirm it. onCreate either parses
 * the item from JSON in the launching intent or fetches it by id through OrderAsyncTask. Both
 * paths end in initByOrderMeta, which builds an OrderPreviewViewController for the item's type,
 * and then setData fills the views, loads membership status and wires the buy, share and comment
 * actions. The meta, orderTypeId and controller fields are set by these steps and read later by
 * onActivityResult and doConfirm when a login, confirm, share-binding, member or comments screen
 * returns.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Config;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.OrderMemberStatusManager;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderShopInfo;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.Set;
import java.util.TreeMap;

public class OrderPlacePreviewActivity extends FrameActivity {

	/**
	 * Each request code must stay distinct, because onActivityResult tells the returning screens
	 * apart only by this number.
	 */
	protected static final int REQUEST_LOGIN_FOR_CHATTING = 2;
	protected static final int REQUEST_LOGIN_FOR_CONFIRM = 1;
	protected static final int REQUEST_CONFIRM = 0;

	protected static final int REQUEST_CODE_LOGIN_FOR_FAVORITE = 3;
	protected static final int REQUEST_CODE_LOGIN_FOR_UNFAVORITE = 4;

	/**
	 * The three bind codes 5 to 7 must stay consecutive, because onActivityResult selects them
	 * with a single range check.
	 */
	protected static final int REQUEST_CODE_BIND_SINA = 5;
	protected static final int REQUEST_CODE_BIND_QQ_WEIBO = 6;
	protected static final int REQUEST_CODE_BIND_RENREN = 7;
	protected static final int REQUEST_CODE_MEMBER = 8;
	protected static final int REQUEST_CODE_COMMENTS = 9;

	/**
	 * Stays null until initByOrderMeta runs, which is why onDestroy, finish and onActivityResult
	 * all check it before use.
	 */
	OrderPreviewViewController controller;

	OrderPreviewCouponMemberView couponMemberView;

	/**
	 * "1" and "2" choose how the item is shown and confirmed. "-1" is used when the intent carries
	 * no type, and any other value makes setData return before the actions are wired.
	 */
	String orderTypeId;
	String orderItemId;

	OrderItemMeta meta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_preview);
		initSlidingMenu();

		menu.setTouchModeAbove(0);

		// The JSON path is used only when the intent extra is non-blank; otherwise meta stays null
		// and the item is loaded by id further down.
		if (StringUtils
				.isNotBlank(OrderPreviewActivityFactory.getOrderItemMeta(this
						.getIntent()))) {
			try {
				meta = JsonParser.getValueEx(
						OrderPreviewActivityFactory.getOrderItemMeta(this
								.getIntent()), OrderItemMeta.class);
			} catch (Exception e) {
				Notice.notice(this, R.string.shop_json_failed);
				// Calls super.finish directly, so no result intent is built. The return stops the
				// rest of onCreate from running on a finishing activity.
				super.finish();
				return;
			}
		}

		String orderTitle;

		if (meta != null) {
			orderItemId = meta.getItemId();
			orderTypeId = meta.getType();
			orderTitle = meta.getTitle();
		} else {
			orderItemId = OrderPreviewActivityFactory
					.getOrderItemId(this.getIntent());
			if (OrderPreviewActivityFactory.hasOrderTypeId(this.getIntent())) {
				orderTypeId = OrderPreviewActivityFactory
						.getOrderTypeId(this.getIntent());
			} else {
				// This is only a placeholder: initByOrderMeta replaces it with the fetched item's
				// type before anything depends on it.
				orderTypeId = "-1";
			}

			orderTitle = OrderPreviewActivityFactory
					.getOrderTitle(this.getIntent());
		}

		TextView textView = (TextView) this
				.findViewById(R.id.text_header_title);
		textView.setText(orderTitle);

		((Button) findViewById(R.id.btn_confirm)).setText(R.string.btn_next);

		couponMemberView = new OrderPreviewCouponMemberView(getActivity(),
				findViewById(R.id.lay_order_coupon));
		// With meta already parsed, the views are filled at once; otherwise a network fetch fills
		// them when it returns.
		if (meta != null) {
			initByOrderMeta(meta);
		} else {
			loadMeta(controller, orderItemId);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (controller != null) {
			controller.recycleView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 from the login screen re-runs doConfirm, so the confirmation the
		// user started before logging in carries on.
		if (requestCode == REQUEST_LOGIN_FOR_CONFIRM
				&& resultCode == 1) {
			doConfirm();
		} else if (requestCode == REQUEST_LOGIN_FOR_CHATTING) {
			if (controller != null) {
				controller.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == REQUEST_CONFIRM && resultCode == RESULT_OK) {
			// Calls this class's finish, which also sets the liked-state result for the caller.
			finish();
		} else if (requestCode >= REQUEST_CODE_BIND_SINA
				&& requestCode <= REQUEST_CODE_BIND_RENREN) {
			// Builds the same ShareInfo as onShare, so ShareAction can carry on the share once the
			// account binding screen returns.
			String shareText = ShareInfo.buildShopShareText(getActivity(),
					meta.getTitle(), meta.getMemo(), meta.getCuttURL(), ((ZhiyueApplication) getApplication()).getBaseAppParams().appChName());
			ShareInfo shareInfo = new ShareInfo("", meta.getTitle(),
					meta.getItemId(), shareText, 0, meta.getCuttURL(),
					ShareInfo.buildSingleImageList(meta.getImageId()), null,
					3, meta.getMemo(), null);
			ShareAction.onActivityResult(requestCode, resultCode, data, getActivity(), shareInfo, REQUEST_CODE_BIND_SINA, REQUEST_CODE_BIND_QQ_WEIBO, REQUEST_CODE_BIND_RENREN);
		} else if (requestCode == REQUEST_CODE_MEMBER) {
			// The joined flag is written both to the coupon/member view and to the app-wide
			// OrderMemberStatusManager under the returned ITEMID.
			if (data != null && resultCode == RESULT_OK) {
				String itemId = data.getStringExtra("ITEMID");
				boolean joined = data.getBooleanExtra("JOINED", false);
				couponMemberView.changeJoinedStatus(joined);
				((ZhiyueApplication) getApplication()).getZhiyueModel()
						.getOrderManagers().getOrderMemberStatusManager()
						.set(itemId, joined);
			}
		} else if (requestCode == REQUEST_CODE_COMMENTS) {
			// Besides updating the label, the click listener is replaced because the old one
			// captured the earlier count as a final value. Without the new listener, the next
			// opening of the comments screen would show a stale count.
			if (data != null && resultCode == 1) {
				final int newCommentCount = data.getIntExtra("comment_count", 0);
				((TextView) findViewById(R.id.text_comments_count))
						.setText("(" + Integer.toString(newCommentCount) + ")");
				findViewById(R.id.lay_order_comments).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								OrderCommentsActivity.start(
										getActivity(),
										meta.getItemId(), newCommentCount,
										REQUEST_CODE_COMMENTS);
							}
						});
				if (meta.getStat() != null) {
					meta.getStat().setComments(newCommentCount);
				}
			}
		}
	}

	@Override
	public void finish() {
		// A result is set only once a controller exists, reporting the item id and the
		// controller's current liked state.
		if (controller != null) {
			Intent data = OrderPreviewActivityFactory.buildIntentForResult(
					orderItemId, controller.getIsLiked());
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	private void loadMeta(final OrderPreviewViewController controller,
			final String itemId) {
		// onBegin shows the header progress and hides the body. On an error or a null item, only a
		// notice is shown and the body stays invisible.
		new OrderAsyncTask(((ZhiyueApplication) getApplication())
				.getZhiyueModel()).getOrderInfo(itemId, false,
				new OrderAsyncTask.OrderItemCallback() {

					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(
								View.VISIBLE);
						findViewById(R.id.body).setVisibility(View.INVISIBLE);
					}

					@Override
					public void handle(Exception e, OrderItemMeta itemMeta) {
						findViewById(R.id.header_progress).setVisibility(
								View.GONE);

						if (e != null || itemMeta == null) {
							Notice.noticeException(getActivity(), e);
						} else {
							findViewById(R.id.body).setVisibility(
									View.VISIBLE);
							initByOrderMeta(itemMeta);
						}
					}

				});
	}

	private void initByOrderMeta(final OrderItemMeta meta) {
		// A null item hides the body entirely.
		if (meta == null) {
			findViewById(R.id.body).setVisibility(View.GONE);
		} else {
			findViewById(R.id.body).setVisibility(View.VISIBLE);
			this.meta = meta;
			orderTypeId = meta.getType();
			// Type "1" orders are shown without the confirm button.
			if (orderTypeId.equals("1")) {
				findViewById(R.id.btn_confirm).setVisibility(View.GONE);
			}
			// The two controller set-ups differ only in the fourth and ninth boolean arguments.
			// Every type other than "2", including "1" and "-1", uses the second one.
			if (orderTypeId.equals("2")) {
				controller = new OrderPreviewViewController(getActivity(),
						((ZhiyueApplication) getApplication())
								.createScopedImageFetcher(), false, true,
						false, true, true, true, true, 2);
			} else {
				controller = new OrderPreviewViewController(getActivity(),
						((ZhiyueApplication) getApplication())
								.createScopedImageFetcher(), false, false,
						false, true, true, true, false, 2);
			}

			((TextView) findViewById(R.id.text_header_title)).setText(meta
					.getTitle());

			// A status of -1 shows a dialog that cannot be dismissed by touching outside it, and
			// its OK button finishes the activity. setData is skipped, so none of the actions are
			// wired for such an item.
			if (meta.getStatus() == -1) {
				AlertDialog dialog = createOrderDeletedDialog();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				setData(controller, meta);
			}
		}
	}

	private AlertDialog createOrderDeletedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = builder
				.setTitle(R.string.order_deleted_fail)
				.setMessage(R.string.order_deleted_fail_msg)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								OrderPlacePreviewActivity.this.finish();
							}
						}).create();

		return dialog;
	}

	private void setData(final OrderPreviewViewController controller,
			final OrderItemMeta meta) {
		OrderShopInfo shopInfo = new OrderShopInfo(meta);

		// The membership status is fetched asynchronously while the rest of setData carries on
		// wiring the views.
		new OrderAsyncTask(((ZhiyueApplication) getApplication())
				.getZhiyueModel()).getMemberStatus(meta.getItemId(),
				new OrderAsyncTask.MemberStatusCallback() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(
								View.VISIBLE);
					}

					@Override
					public void handle(Exception e, OrderMemberStatusManager.Status status) {
						findViewById(R.id.header_progress).setVisibility(
								View.GONE);
						// On success the real coupon parameter and joined flag are passed. On
						// failure the coupon value is forced to "0", and joined is true only if a
						// status still came back.
						if (e == null && status != null) {
							couponMemberView.setData(meta.getItemId(),
									meta.getParams().get("coupon"),
									meta.getParams().get("memberIntro"),
									status.isJoined(), meta.getOwnerUserId(),
									meta.getParams().get("member_enabled"),
									REQUEST_CODE_MEMBER);
						} else {
							// The error text is shown only in debug builds; otherwise the failure
							// passes silently.
							if (e != null && Config.DEBUG) {
								notice(getString(R.string.action_fail)
										+ ":" + e.getMessage());
							}
							couponMemberView.setData(meta.getItemId(), "0", meta.getParams().get("memberIntro"),
									status != null && status.isJoined(), meta.getOwnerUserId(),
									meta.getParams().get("member_enabled"),
									REQUEST_CODE_MEMBER);
						}

					}
				});

		// Type "1" gets no product list, and type "2" passes its products. Any other type returns
		// here, leaving like, buy, share and comments unwired, although the membership fetch has
		// already started.
		if (orderTypeId.equals("1")) {
			controller.initView(shopInfo, meta.getFields(), meta.getDataMap(),
					null);
		} else if (orderTypeId.equals("2")) {
			// A type "2" item with no products cannot be confirmed, so the confirm button is
			// hidden.
			if (meta.getProducts() == null || meta.getProducts().size() == 0) {
				findViewById(R.id.btn_confirm).setVisibility(View.GONE);
			}
			controller.initView(shopInfo, meta.getFields(), meta.getDataMap(),
					meta.getProducts());
		} else {
			return;
		}

		Boolean isFromLikedList = OrderPreviewActivityFactory
				.getIsFromLikeList(this.getIntent());
		controller.initLike(isFromLikedList, (ProgressBar) (findViewById(R.id.header_progress)), REQUEST_CODE_LOGIN_FOR_FAVORITE, REQUEST_CODE_LOGIN_FOR_UNFAVORITE);

		// Shared by the buy and confirm buttons. A missing or anonymous user is asked to log in
		// with REQUEST_LOGIN_FOR_CONFIRM, whose result re-enters doConfirm through
		// onActivityResult.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				User user = ((ZhiyueApplication) getApplication())
						.getZhiyueModel().getUser();
				if ((user == null) || user.isAnonymous()) {
					CuttDialog.createConfirmDialog(getActivity(),
							getLayoutInflater(),
							getString(R.string.ask_login),
							getString(R.string.action_ask_login),
							getString(R.string.btn_login), true,
							new CuttDialog.ConfirmCallback() {

								@Override
								public void onClick(View v) {
									VipLoginActivity.startForResult(
											getActivity(),
											REQUEST_LOGIN_FOR_CONFIRM);
								}
							});
				} else {
					doConfirm();
				}
			}
		};

		// Hides confirm for type "1" again, even though initByOrderMeta already did so.
		if (orderTypeId.equals("1")) {
			findViewById(R.id.btn_confirm).setVisibility(View.GONE);

		}
		findViewById(R.id.btn_buy).setOnClickListener(clickListener);
		findViewById(R.id.btn_confirm).setOnClickListener(clickListener);

		findViewById(R.id.img_share).setVisibility(View.VISIBLE);
		findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onShare(meta);
			}
		});

		// Defaults to 0 when the item carries no stat. It is copied into a final local so the
		// click listener below can capture it.
		int commentCount = 0;

		if (meta.getStat() != null) {
			commentCount = meta.getStat().getComments();
		}

		final int count = commentCount;

		findViewById(R.id.lay_order_comments).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						OrderCommentsActivity.start(getActivity(),
								meta.getItemId(), count, REQUEST_CODE_COMMENTS);
					}
				});

		((TextView) findViewById(R.id.text_comments_count)).setText("("
				+ Integer.toString(commentCount) + ")");
	}

	/**
	 * When the chosen network is not bound, the user is sent to bind it using the three bind
	 * request codes. The share then continues in onActivityResult.
	 */
	private void onShare(final OrderItemMeta meta) {
		String shareText = ShareInfo.buildShopShareText(getActivity(),
				meta.getTitle(), meta.getMemo(), meta.getCuttURL(), ((ZhiyueApplication) getApplication()).getBaseAppParams().appChName());
		ShareInfo shareInfo = new ShareInfo("", meta.getTitle(),
				meta.getItemId(), shareText, 0, meta.getCuttURL(),
				ShareInfo.buildSingleImageList(meta.getImageId()), null,
				3, meta.getMemo(), null);

		ZhiyueApplication application = (ZhiyueApplication) this
				.getApplication();

		new ShareAction(this, shareInfo,
				((ZhiyueApplication) getApplication())
						.createScopedImageFetcher(), application.getZhiyueModel(),
				application.getArticleContentTransform(),
				getLayoutInflater(),
				new ShareAction.WeiboNotBindOnShareCallback() {
					@Override
					public void onNotBind(ShareInfo shareInfo, String venderId) {
						ShareAction.gotoBindSns(getActivity(), venderId, REQUEST_CODE_BIND_SINA, REQUEST_CODE_BIND_QQ_WEIBO, REQUEST_CODE_BIND_RENREN)
								;
					}
				});
	}

	/**
	 * Checks run in order: required fields first, then the mobile number, and only then the
	 * type-specific confirm screen.
	 */
	private void doConfirm() {
		Set<String> unfinishField = controller.getUnfinishedFields();
		if (unfinishField.size() > 0) { // 有必填项没填入
			notice(R.string.not_fill_required_field);
		} else if (!controller.checkIsMobileNumber()) {
			notice(R.string.order_mobile_number_invalid);
		} else {
			TreeMap<String, String> userInput = controller.getUserInput();
			// Type "1" passes the raw user input. Type "2" passes the cart keyed by product id,
			// and any other type does nothing here.
			if (orderTypeId.equals("1")) {
				OrderPlaceConfirmActivity.startForResult(getActivity(),
						meta.getItemId(), meta.getRev(), meta.getTitle(),
						meta.getOwnerName(), meta.getFields(), userInput,
						REQUEST_CONFIRM);
			} else if (orderTypeId.equals("2")) {
				TreeMap<String, OrderPreviewProductView.ShopCartItem> shopCartProductInfo = controller
						.getShopCartProductInfo();
				// The cart holds only products with a count above zero, so an empty cart means
				// nothing was picked.
				if (shopCartProductInfo == null || shopCartProductInfo.isEmpty()) {
					notice(R.string.order_none_product_selected_fail);
				} else {
					OrderProductPlaceConfirmActivity.startForResult(
							getActivity(), meta.getItemId(), meta.getRev(),
							meta.getTitle(), meta.getOwnerName(),
							meta.getFields(), shopCartProductInfo,
							REQUEST_CONFIRM);
				}
			}
		}
	}

}

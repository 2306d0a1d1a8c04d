/*
 * Runs the signed-in member center screen for a host activity. onCreate wires the navigation rows,
 * shows the order and contribution sections only when the app allows them, and fills the SNS
 * binding list and profile header; it returns false when no signed-in user exists. onResume closes
 * the screen once the user becomes anonymous, and redraws the header when the application reports
 * a user change. Logging out runs through a confirm dialog, then the VipLogout task, then
 * logOutCallback, then logoutSuccessCallback. Request codes start from one base so
 * onActivityResult can tell each sub-screen's result apart.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.community.blocklist.BlockListActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponManageDetailVerifyActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.MyCouponActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedListActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderTypeActivity;
import com.dormevio.zhiyue.android.view.activity.order.ShopLikedListActivity;
import com.dormevio.zhiyue.android.view.activity.order.member.MyMemberCardActivity;
import com.dormevio.zhiyue.android.view.activity.sns.SNSBindAdapter;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.ScrollShowBackgroundController;
import com.slidingmenu.lib.SlidingMenu;

public class VipCenterActivityController extends ActivityController {
	/**
	 * Result code that finish sets on the host activity after the user info was reloaded.
	 * onActivityResult also expects this code back from the description editor.
	 */
	public static final int OK_RESULT=1;
	public interface LogoutSuccessCallback {
		void onSuccess();
	}
	/**
	 * Default request codes run from login 2 through Sina 3, Tencent 4, QQ 5 and Renren 6 to
	 * edit-description 7. The three-argument constructor shifts all of them by requestCodeBase;
	 * with base 100 they become 102 through 107.
	 */
	private int REQUEST_CODE_LOGIN = 2;

	SlidingMenu menu;
	ImageView avatarImageView;
	ZhiyueScopedImageFetcher zhiyueScopedImageFetcher;
	SNSBindAdapter snsBindAdapter;
	Button logout;

	ListView listView;
	private int ACTIVITY_REQUESTCODE_BINDSINA = 3;
	private int ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO = ACTIVITY_REQUESTCODE_BINDSINA + 1;
	private int ACTIVITY_REQUESTCODE_BIND_QQ = ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO + 1;
	private int ACTIVITY_REQUESTCODE_BIND_RENREN = ACTIVITY_REQUESTCODE_BIND_QQ + 1;

	private int ACTIVITY_REQUESTCODE_EDIT_DESC = ACTIVITY_REQUESTCODE_BIND_RENREN + 1;

	ZhiyueApplication application;
	ZhiyueModel zhiyueModel;

	/**
	 * Set only when onResume has reloaded the user info after a change, and read by finish.
	 * created turns true only at the end of a successful onCreate.
	 */
	boolean user_changed = false;
	boolean created = false;

	/**
	 * By default, a successful logout opens the login screen for a result and finishes the current
	 * activity. setLogoutSuccessCallback can replace this; if it is set to null, logOutCallback
	 * only shows its notice.
	 */
	LogoutSuccessCallback logoutSuccessCallback = new LogoutSuccessCallback() {

		@Override
		public void onSuccess() {
			VipLoginActivity.startForResult(getActivity(), REQUEST_CODE_LOGIN);
			getActivity().finish();
		}
	};

	/**
	 * Passes a null root and keeps the default request codes 2 to 7.
	 */
	public VipCenterActivityController(Activity activity) {
		super(activity, (ViewGroup) null);
	}

	/**
	 * 
	 * @param activity
	 * @param root
	 * @param requestCodeBase
	 *            本Activity内Intent使用的RequestCode起始值
	 */
	public VipCenterActivityController(Activity activity, ViewGroup root, int requestCodeBase) {
		super(activity, root);

		// The offsets match the field defaults, so a base of 0 gives the same codes as the
		// one-argument constructor.
		REQUEST_CODE_LOGIN = requestCodeBase + 2;

		ACTIVITY_REQUESTCODE_BINDSINA = requestCodeBase + 3;
		ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO = requestCodeBase + 4;
		ACTIVITY_REQUESTCODE_BIND_QQ = requestCodeBase + 5;
		ACTIVITY_REQUESTCODE_BIND_RENREN = requestCodeBase + 6;

		ACTIVITY_REQUESTCODE_EDIT_DESC = requestCodeBase + 7;
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	/**
	 * The check passes only when the current user is not anonymous.
	 */
	@Override
	public boolean checkin() {
		return !userAnonymous();
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
		application = (ZhiyueApplication) getApplicationContext();
		zhiyueModel = application.getZhiyueModel();

		if (isNeedSlideMenu()) {
			menu = new MenuSetter(getActivity()).initSlidingMenu();
		}

		zhiyueScopedImageFetcher = application.createScopedImageFetcher();

		findViewById(R.id.user_intro).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VipInfoActivityV2.start(getActivity());
			}
		});

		// Returning false leaves the touch unconsumed, so the click listener above still fires.
		findViewById(R.id.user_intro).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		logout = (Button) findViewById(R.id.btn_logout);
		logout.setVisibility(View.VISIBLE);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});

		findViewById(R.id.messages).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipMessageCenterActivity.start(getActivity());
			}
		});

		// When ordering is disabled, the whole order block is hidden and none of its row listeners
		// are attached.
		if (!application.getAppContext().isOrderEnabled()) {
			findViewById(R.id.order_root).setVisibility(View.GONE);
		} else {
			findViewById(R.id.order_root).setVisibility(View.VISIBLE);
			findViewById(R.id.createdOrders).setOnClickListener(new View.OnClickListener() { // 我的订单
						@Override
						public void onClick(View view) {
							OrderTypeActivity.start(getActivity());
						}
					});
			findViewById(R.id.receivedOrders).setOnClickListener(new View.OnClickListener() { // 我收到的订单
						@Override
						public void onClick(View view) {
							// The string argument picks the list: "0" for received orders here,
							// "1" for placed orders below.
							OrderPlacedListActivity.start(getActivity(), "0");
						}
					});
			findViewById(R.id.placedOrders).setOnClickListener(new View.OnClickListener() { // 我下的订单
						@Override
						public void onClick(View view) {
							OrderPlacedListActivity.start(getActivity(), "1");
						}
					});
			findViewById(R.id.likedShops).setOnClickListener(new View.OnClickListener() { // 我导购的商家
						@Override
						public void onClick(View view) {
							ShopLikedListActivity.start(getActivity());
						}
					});
			findViewById(R.id.my_coupon).setOnClickListener(new View.OnClickListener() { // 我的优惠券
						@Override
						public void onClick(View view) {
							MyCouponActivity.start(activity);
						}
					});
			findViewById(R.id.my_member_card).setOnClickListener(new View.OnClickListener() { // 我的会员卡
						@Override
						public void onClick(View view) {
							MyMemberCardActivity.start(activity);
						}
					});

		}

		findViewById(R.id.mycomments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipMessageActivity.start(getActivity(), PersonalAdapter.Type.my_comment,
						getResources().getString(R.string.vip_message_mycomments), zhiyueModel.getUserId());
			}
		});

		findViewById(R.id.myPosts).setOnClickListener(new View.OnClickListener() { // 我的文章
					@Override
					public void onClick(View v) {
						// The title is rebuilt from the user's current name on each click, so a
						// rename shows without recreating the screen.
						String title = zhiyueModel.getUser().getName() + "发布的文章";
						new Reloader(getActivity()).load(application.getDefaultShowType(), title,
								IReLoadableMainActivity.DataType.CUTT_USER_DATA_POST, null,
								ClipMeta.SubType.NO_SUB.ordinal(), false, false, true,
								null, zhiyueModel.getUserId());
					}
				});

		// The contribution row is hidden both when no app clips are loaded and when they forbid
		// contributions.
		if (zhiyueModel.getAppClips() == null || zhiyueModel.getAppClips().isForbidContrib()) {
			findViewById(R.id.lay_my_contrib).setVisibility(View.GONE);
		} else {
			findViewById(R.id.lay_my_contrib).setVisibility(View.VISIBLE);
			findViewById(R.id.myContribs).setOnClickListener(new View.OnClickListener() { // 我的投稿
						@Override
						public void onClick(View v) {
							String title = getActivity().getString(R.string.my_contrib);
							CommunityActivityFactory.start(getActivity(), title, true, false, true,
									zhiyueModel.getUserId(), ContribProvider.ContribType.CONTRIB_BY_USER, false);
						}
					});

		}

		findViewById(R.id.mylikes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMyLike();
			}
		});

		findViewById(R.id.my_black_list).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BlockListActivity.class);
				getActivity().startActivity(intent);
			}
		});

		findViewById(R.id.my_draft_list).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DraftActivityFactory.start(getActivity());
			}
		});

		View closeView = findViewById(R.id.btn_header_close);
		// Without isNeedFinish, the close button is made INVISIBLE rather than GONE, so its space
		// in the header stays.
		if (isNeedFinish()) {
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else {
			closeView.setVisibility(View.INVISIBLE);
		}

		listView = (ListView) findViewById(R.id.profile_info_sns_list);
		listView.setVisibility(View.VISIBLE);
		// The adapter gets the four bind request codes, so bind results come back through
		// onActivityResult. Its click listener opens the same logout confirmation as the logout
		// button.
		snsBindAdapter = new SNSBindAdapter(application, zhiyueModel, getActivity(), ACTIVITY_REQUESTCODE_BINDSINA,
				ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO, ACTIVITY_REQUESTCODE_BIND_QQ,
				ACTIVITY_REQUESTCODE_BIND_RENREN, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						logout();
					}
				});
		listView.setAdapter(snsBindAdapter);

		// The list height is computed from its children and must run after setAdapter, or the
		// height would reflect an empty list.
		ViewUtils.setListViewHeightBasedOnChildren(listView);

		BadgeRegister.resisterUserCenterMessage(activity, (TextView) findViewById(R.id.getMsgsCount));

		// loadUserInfo uses zhiyueScopedImageFetcher and snsBindAdapter, so both must be created
		// above this call. If it returns false, avatarImageView is never assigned and created
		// stays false.
		if (!loadUserInfo()) {
			return false;
		}

		// avatarImageView is assigned inside loadUserInfo, so this call must stay after it.
		avatarImageView.requestFocus();
		// The background scroll effect is started with the screen width in pixels.
		new ScrollShowBackgroundController(findViewById(R.id.body), findViewById(R.id.user_info_scroll_img),
				findViewById(R.id.user_background), findViewById(R.id.user_intro)).start(((ZhiyueApplication) getApplication()).getSystemManager()
				.getDisplayMetrics().widthPixels);
		created = true;

		return true;
	}

	private void gotoMyLike() {
		// Builds the like-feed page: no clip, no sub-type, not a main page, and private.
		MainMeta mainMeta = new MainMeta();
		mainMeta.setTitle(getString(R.string.my_like));
		mainMeta.setDataType(IReLoadableMainActivity.DataType.MYLIKE_FEED);
		mainMeta.setShowType(application.getDefaultShowType());
		mainMeta.setClipId(null);
		mainMeta.setSub(ClipMeta.SubType.NO_SUB.ordinal());
		mainMeta.setMain(false);
		mainMeta.setPrivated(true);
		MainActivityFactory.startMainFrameNotOnlyPush(getActivity(), mainMeta);
	}

	public void setLogoutSuccessCallback(LogoutSuccessCallback logoutSuccessCallback) {
		this.logoutSuccessCallback = logoutSuccessCallback;
	}

	/**
	 * Only the confirm button starts VipLogout. Cancelling the dialog leaves the session
	 * unchanged.
	 */
	private void logout() {
		CuttDialog.createConfirmDialog(getActivity(), activity.getLayoutInflater(),
				getString(R.string.btn_logout_ask), "", getString(R.string.btn_logout_confirm), true,
				new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View view) {
						notice("退出中，请稍候...");
						VipLogout vipLogout = new VipLogout(getActivity());
						vipLogout.setCallback(logOutCallback);
						vipLogout.execute();
					}
				});
	}

	Login.Callback logOutCallback = new Login.Callback() {
		// On failure, the exception is shown and the logout button's clickability and label are
		// restored. On success, the success callback runs before the notice is shown.
		public void onResult(AppStartup startup, java.lang.Exception exception) {
			if (exception != null) {
				Notice.noticeException(activity, exception);
				logout.setClickable(true);
				logout.setText("退出登录");
				return;
			}

			String msg = null;
			msg = "退出登录成功";

			if (logoutSuccessCallback != null) {
				logoutSuccessCallback.onSuccess();
			}
			notice(msg);
		};
	};

	@Override
	public void onResume(Object inputArgs, boolean skipCreate) {
		// A user who became anonymous (for example, after logging out elsewhere) closes this
		// screen before any view work is done.
		if (zhiyueModel.isUserAnonymous()) {
			getActivity().finish();
			return;
		}

		// The header is reloaded only when the application flags a user change. If the reload
		// finds no real user, the screen closes. On success, user_changed is recorded for finish
		// and the application flag is cleared, so the next resume does not reload again.
		if (application.isUserChanged()) {
			if (!loadUserInfo()) {
				notice("用户为匿名，请重新登录");
				getActivity().finish();
				return;
			}
			user_changed = true;
			application.clearUserChanged();
		}

		// Coupon verification is recomputed on every resume, even without a user change. It shows
		// only when a user exists, ordering is enabled and the user has created a shop.
		if (zhiyueModel.getUser() != null && application.getAppContext().isOrderEnabled()
				&& zhiyueModel.getUser().getShop() == User.USER_HAVE_CREATED_SHOP) {
			findViewById(R.id.couponVerify).setVisibility(View.VISIBLE);
			findViewById(R.id.couponVerify).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CouponManageDetailVerifyActivity.start(getActivity());
				}
			});
		} else {
			findViewById(R.id.couponVerify).setVisibility(View.GONE);
		}

		avatarImageView.requestFocus();

		// Only SYSTEM_MESSAGE and SYSTEM_COMMENT_REPLY notices open the message center. An unknown
		// type maps to null and is ignored.
		if (inputArgs != null && inputArgs instanceof VipCenterActivity.Meta) {
			VipCenterActivity.Meta meta = (VipCenterActivity.Meta) inputArgs;
			if (meta.hasNotice) {
				NoticeType type = NoticeType.getNoticeType(meta.type);
				if (type != null) {
					switch (type) {
					case SYSTEM_MESSAGE:
					case SYSTEM_COMMENT_REPLY:
						VipMessageCenterActivity.start(getActivity());
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public void finish() {
		if (user_changed) {
			Intent intent = new Intent();
			getActivity().setResult(OK_RESULT, intent);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onDestroy() {
		ImageWorker.recycleImageViewChilds(findViewById(R.id.body));
	}

	/**
	 * Returns false for a missing or anonymous user without touching any view. Otherwise it fills
	 * the avatar, name, description, region and address, refreshes the SNS list and sets the
	 * coupon row, then returns true.
	 */
	private boolean loadUserInfo() {
		User user = zhiyueModel.getUser();
		if (user == null || user.isAnonymous()) {
			return false;
		}

		TextView userName = (TextView) findViewById(R.id.user_name);
		avatarImageView = (ImageView) findViewById(R.id.user_avatar);
		application.getSystemManager();
		zhiyueScopedImageFetcher.loadCroppedImage(user.getAvatar(), 0, 0, avatarImageView);

		userName.setText(user.getName());
		snsBindAdapter.notifyDataSetChanged();

		initUserDesc();
		initUserRegion();
		initUserAddr();

		if (application.getAppContext().isOrderEnabled() && user.getShop() == User.USER_HAVE_CREATED_SHOP) {
			findViewById(R.id.couponVerify).setVisibility(View.VISIBLE);
			findViewById(R.id.couponVerify).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CouponManageDetailVerifyActivity.start(getActivity());
				}
			});
		} else {
			findViewById(R.id.couponVerify).setVisibility(View.GONE);
		}
		return true;
	}

	/**
	 * Reads zhiyueModel.getUser() without a null check, so it relies on callers having confirmed a
	 * user exists, as loadUserInfo does. A blank description shows a prompt text instead.
	 */
	private void initUserDesc() {
		final User user = zhiyueModel.getUser();

		TextView descView = (TextView) findViewById(R.id.user_desc);
		String desc = user.getDesc();
		if (StringUtils.isNotBlank(desc)) {
			descView.setText(desc);
		} else {
			descView.setText("点击输入简介");
		}

		descView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VipInfoActivityV2.start(getActivity());
			}
		});
	}

	/**
	 * The region label and its value are shown or hidden together, and only the value text is set
	 * from the region name.
	 */
	private void initUserRegion() {
		User user = zhiyueModel.getUser();
		PortalRegion region = user.getRegion();

		TextView regionView1 = (TextView) findViewById(R.id.user_region_1);
		TextView regionView2 = (TextView) findViewById(R.id.user_region_2);

		if (region != null) {
			regionView2.setText(region.getName());
			regionView1.setVisibility(View.VISIBLE);
			regionView2.setVisibility(View.VISIBLE);
		} else {
			regionView1.setVisibility(View.GONE);
			regionView2.setVisibility(View.GONE);
		}
	}

	/**
	 * The address label gets the application's address text plus ":" only when that text is not
	 * blank; otherwise it keeps its layout text but is still shown. Both views are hidden when the
	 * address itself is blank.
	 */
	private void initUserAddr() {
		User user = zhiyueModel.getUser();
		String addr = user.getAddr();

		TextView text_user_addr_1 = (TextView) findViewById(R.id.text_user_addr_1);
		TextView text_user_addr_2 = (TextView) findViewById(R.id.text_user_addr_2);

		if (StringUtils.isNotBlank(addr)) {
			if (StringUtils.isNotBlank(((ZhiyueApplication) getApplication()).getAddrText())) {
				text_user_addr_1.setText(((ZhiyueApplication) getApplication()).getAddrText() + ":");
			}
			text_user_addr_2.setText(addr);
			text_user_addr_1.setVisibility(View.VISIBLE);
			text_user_addr_2.setVisibility(View.VISIBLE);
		} else {
			text_user_addr_1.setVisibility(View.GONE);
			text_user_addr_2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == ACTIVITY_REQUESTCODE_BINDSINA || requestCode == ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO
				|| requestCode == ACTIVITY_REQUESTCODE_BIND_QQ || requestCode == ACTIVITY_REQUESTCODE_BIND_RENREN) {
			if (resultCode == Activity.RESULT_OK) {
				snsBindAdapter.updateVendors();
				notice(R.string.bind_success);
				application.onUserChanged();
			} else if (resultCode == InternalBrowser.RESULT_AUTH_DUPLICATE) {
				new AuthDeduplicateDialog(getActivity()).show(true, REQUEST_CODE_LOGIN, logOutCallback);
			} else {
				notice(R.string.bind_fail);
			}
		} else if (requestCode == ACTIVITY_REQUESTCODE_EDIT_DESC) {
			if (resultCode == OK_RESULT) {
				initUserDesc();
			}
		}
	}

}

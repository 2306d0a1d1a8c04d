/*
 * Shows another user's profile. It first fills the avatar, name, region and address from the
 * launching intent, then reloads the user through UserInfoLoader and redraws those fields only if
 * they differ. The same load fills the description and, for viewers who are not anonymous, reveals
 * the send and block buttons. Block state is kept in oldBlockedStat, set by the load, and
 * newBlockedStat, set by every setBlocked call; finish reports MODIFIED_BLOCK_STAT when the two
 * differ. When ordering is enabled, the user's shops load into a list whose section is hidden when
 * there are none.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderShopAdapterViewHolder;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.ScrollShowBackgroundController;

public class UserInfoActivity extends FrameActivityBase{
	
	/**
	 * Created only in initUserShopList when ordering is enabled, and UserShopsCallback only runs
	 * from that same branch, so it is non-null whenever the callback uses it.
	 */
	GenericListController<OrderItemMeta> listController;
	public static final int MODIFIED_BLOCK_STAT = 1;
	
	/**
	 * Both default to false, so if the user load fails they stay equal and finish sets no result.
	 */
	private boolean oldBlockedStat;
	private boolean newBlockedStat;
	
	@Override
	public void finish() {
		// Example: the user loads as blocked (old true) and is then unblocked (new false), so the
		// caller gets MODIFIED_BLOCK_STAT. Blocking and then unblocking again makes the two equal
		// once more, and no result is set.
		if (oldBlockedStat != newBlockedStat) {
			setResult(MODIFIED_BLOCK_STAT);
		}
		
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_info);

		initSlidingMenu();
		
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final ZhiyueModel zhiyueModel = application.getZhiyueModel();
		
		final String userId = UserInfoActivityFactory.getUserId(getIntent());
		Button sendButton = (Button) findViewById(R.id.send);
		Button forbidButton = (Button) findViewById(R.id.forbid);
		// Both buttons stay hidden until loadUserInfo succeeds for a viewer who is not anonymous.
		sendButton.setVisibility(View.GONE);
		forbidButton.setVisibility(View.GONE);

		// The load runs asynchronously. setUserInfo below shows the intent values at once, and the
		// load callback redraws only the fields that changed.
		loadUserInfo(zhiyueModel, userId);

		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), application.getCurMainActivity());
				// CLEAR_TOP together with SINGLE_TOP returns to the existing main activity and
				// finishes everything above it, instead of stacking a new instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

		});

		setUserInfo(userId, UserInfoActivityFactory.getAvatar(getIntent()),
				UserInfoActivityFactory.getUserName(getIntent()), UserInfoActivityFactory.getRegionname(getIntent()),
				UserInfoActivityFactory.getAddr(getIntent()));

		// Takes the screen width in pixels from the display metrics.
		new ScrollShowBackgroundController(findViewById(R.id.body), findViewById(R.id.user_info_scroll_img),
				findViewById(R.id.user_background), findViewById(R.id.user_intro)).start(
				((ZhiyueApplication) getApplication()).getSystemManager().getDisplayMetrics().widthPixels);

		initUserShopList(userId);
	}
	
	private void initUserShopList(String userId) {
		
		// When ordering is disabled, no list or task is created and listController stays null.
		if(((ZhiyueApplication)getApplication()).getAppContext().isOrderEnabled()){
			final ZhiyueScopedImageFetcher imageFetcher = ((ZhiyueApplication)getApplication()).createScopedImageFetcher();
			listController = new GenericListController<OrderItemMeta>(
		    		  UserInfoActivity.this.getActivity(),
		    		  R.layout.shop_list_item,
		    		  null,
		    		  (ListView) findViewById(R.id.list_user_shop),
		    		  
		    		  new GenericListController.SetViewCallBack<OrderItemMeta>() {
		    		    @Override
		    		    public void setData(View view, OrderItemMeta data) {
		    		    	// For a null item the view is left exactly as it was.
		    		    	if(data!=null){
		    		    		OrderShopAdapterViewHolder holder = new OrderShopAdapterViewHolder(view);
		    	    			holder.setData(data ,UserInfoActivity.this.getActivity(),false,imageFetcher);
		    		    	}
		    			}
		    	});
			
			OrderAsyncTask task = new OrderAsyncTask(((ZhiyueApplication)getApplication()).getZhiyueModel());
			task.loadUserShops(userId, true, true, new UserShopsCallback());
		}
	}
	
	 
	/**
	 * Shows the header progress indicator when the load starts and hides it when the load ends. A
	 * null result shows a failure notice. Otherwise the shop section is hidden for an empty result
	 * and the items are handed to listController.
	 */
	class UserShopsCallback implements GenericAsyncTask.Callback<OrderItemMetas> {

		@Override
		public void onBegin() {
			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
		}

		@Override
		public void handle(final Exception e, final OrderItemMetas result, int requestToken) {
			findViewById(R.id.header_progress).setVisibility(View.GONE);
			// The exception is not inspected; only a null result is treated as a failure.
			if (result == null) {
				notice(R.string.get_fail);
			} else {
				if(result.size()==0){
					findViewById(R.id.lay_user_shop).setVisibility(View.GONE);
				}else{
					findViewById(R.id.lay_user_shop).setVisibility(View.VISIBLE);
				}
				listController.setData(result.getItems());
			}
		}
	}
	
	/**
	 * Can run twice: once from onCreate with the intent extras, and again from the load callback
	 * when the loaded values differ. Each run reassigns the click listeners, so their titles use
	 * the userName of that run.
	 */
	private void setUserInfo(final String userId, String avatar, final String  userName, String regionName, String addr) {
		
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		ZhiyueScopedImageFetcher imageFetcher = application.createScopedImageFetcher();
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		
		ImageView avatar_iv = (ImageView) findViewById(R.id.user_avatar);
		if (StringUtils.isNotBlank(avatar)) {
			avatar_iv.setVisibility(View.VISIBLE);
			imageFetcher.loadCroppedImage(avatar, 0, 0, avatar_iv);
		}else{
			// INVISIBLE keeps the avatar's space, so the layout does not shift.
			avatar_iv.setVisibility(View.INVISIBLE);;
		}
		
		TextView userName_tv = (TextView) findViewById(R.id.user_name);
		// The entry points below build their titles from the name, so they are wired only when the
		// name is not blank.
		if (StringUtils.isNotBlank(userName)) {
			userName_tv.setText(userName);
			findViewById(R.id.like).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Example: for a userName of "X", the title becomes "X喜欢的文章".
					String title = userName + "喜欢的文章";
					new Reloader(getActivity()).load(application.getDefaultShowType(), title,
							IReLoadableMainActivity.DataType.CUTT_USER_DATA_LIKE, null,
							ClipMeta.SubType.NO_SUB.ordinal(), false, false, true, null, userId);
				}
			});
			findViewById(R.id.comments).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String title = userName + "的评论";
					
					VipMessageActivity.start(getActivity(), PersonalAdapter.Type.user_comment, title,userId);
				}
			});
			View discussButton = findViewById(R.id.discuss);
			discussButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = userName + "的讨论区发言";
					CommunityActivityFactory.start(getActivity(), title, true, false, true, userId,
												ContribProvider.ContribType.CONTRIB_BY_USER , false);
				}
			});
			findViewById(R.id.lay_user_posts).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String title = userName + "发布的文章";
					new Reloader(getActivity()).load(application.getDefaultShowType(), title,
							IReLoadableMainActivity.DataType.CUTT_USER_DATA_POST, null,
							ClipMeta.SubType.NO_SUB.ordinal(), false, false, true, null, userId);
					
				}
			});

		} else {
			userName_tv.setText("");
		}
		
		// The null check comes first so that isForbidContrib is never called on missing clips. In
		// either case the discussion entry is hidden.
		if(zhiyueModel.getAppClips()==null || zhiyueModel.getAppClips().isForbidContrib()){
			findViewById(R.id.discuss).setVisibility(View.GONE);
		}
		
		initUserRegion(regionName);
		initUserAddr(addr);
	}
	
	
	private void initUserRegion(String regionName) {
		
		TextView user_region_1_tv = (TextView) findViewById(R.id.user_region_1);
		TextView user_region_2_tv = (TextView) findViewById(R.id.user_region_2);
		
		// A region label and its value are shown or hidden together.
		if(StringUtils.isNotBlank(regionName)){
			user_region_2_tv.setText(regionName);
			user_region_1_tv.setVisibility(View.VISIBLE);
			user_region_2_tv.setVisibility(View.VISIBLE);
		}else{
			user_region_1_tv.setVisibility(View.GONE);
			user_region_2_tv.setVisibility(View.GONE);
		}
	}
	
	private void initUserAddr(String addr) {
		
		TextView text_user_addr_1_tv = (TextView) findViewById(R.id.text_user_addr_1);
		TextView text_user_addr_2_tv = (TextView) findViewById(R.id.text_user_addr_2);
		
		if(StringUtils.isNotBlank(addr)){
			// The label text is replaced only when the application provides address text.
			// Otherwise the layout's own label stays, and it is still made visible.
			if(StringUtils.isNotBlank(((ZhiyueApplication)getApplication()).getAddrText())){
				text_user_addr_1_tv.setText(((ZhiyueApplication)getApplication()).getAddrText()+":");
			}
			text_user_addr_2_tv.setText(addr);
			text_user_addr_1_tv.setVisibility(View.VISIBLE);
			text_user_addr_2_tv.setVisibility(View.VISIBLE);
		}else{
			text_user_addr_1_tv.setVisibility(View.GONE);
			text_user_addr_2_tv.setVisibility(View.GONE);
		}
	}


	/**
	 * Returns true if any of the four loaded values differs from its intent extra. This is what
	 * lets the load callback skip redrawing unchanged info.
	 */
	private boolean isUserInfoChanged(String avatar, String userName, String regionName, String addr) {
		return !StringUtils.equals(avatar, UserInfoActivityFactory.getAvatar(getIntent()))
				|| !StringUtils.equals(userName, UserInfoActivityFactory.getUserName(getIntent()))
				|| !StringUtils.equals(regionName, UserInfoActivityFactory.getRegionname(getIntent()))
				|| !StringUtils.equals(addr, UserInfoActivityFactory.getAddr(getIntent()));
	}
	
	private void loadUserInfo(final ZhiyueModel zhiyueModel, final String userId) {
		final TextView descView = (TextView) findViewById(R.id.user_desc);
		// Two blank lines keep room for the description while it loads.
		descView.setText("\n\n");
		final View progeress = findViewById(R.id.desc_progress);
		
		new UserInfoLoader(zhiyueModel, userId).setCallback(new UserInfoLoader.Callback() {

			@Override
			public void handle(Exception e, User user) {
				progeress.setVisibility(View.GONE);
				
				// On an error or a missing user, only a notice is shown, and the send and block
				// buttons stay hidden.
				if (e != null || user == null) {
					Notice.notice(getActivity(), "加载失败");
				} else {
						// An id that is null or "0" is treated as a data-format error, not as a
						// user.
						if (user.getId() == null || user.getId().equals("0")) {
							Notice.notice(getActivity(), R.string.error_data_format);
						} else {
							if (isUserInfoChanged(user.getAvatar(), user.getName(),
									user.getRegion() == null ? null : user.getRegion().getName(), user.getAddr())) {
								setUserInfo(userId, user.getAvatar(), user.getName(),
										user.getRegion() != null ? user.getRegion().getName() : null, user.getAddr());
							}
							descView.setText(StringUtils.isBlank(user.getDesc()) ? "" : user.getDesc());

							boolean sendAsFinish = UserInfoActivityFactory.getSendAsFinish(getIntent());
							boolean blocked = user.isBlock();

							Button forbidButton = (Button) findViewById(R.id.forbid);
							Button sendButton = (Button) findViewById(R.id.send);
							if (!zhiyueModel.isUserAnonymous()) {
								sendButton.setVisibility(View.VISIBLE);
								forbidButton.setVisibility(View.VISIBLE);
							}

							// The chat target's name comes from the intent, not from the loaded
							// user.
							String userName = UserInfoActivityFactory.getUserName(getIntent());
							// Setting both flags from the same loaded value means a fresh load
							// counts as no change. setBlocked then sets newBlockedStat to that
							// same value.
							oldBlockedStat = blocked;
							newBlockedStat = oldBlockedStat;
							setBlocked(sendAsFinish, blocked, zhiyueModel, userId, userName, sendButton, forbidButton);
						}
				}
			}

			@Override
			public void onBeginLoad() {
				progeress.setVisibility(View.VISIBLE);
			}
			
		}).execute();
	}
	
	/**
	 * Wires both buttons for the given state. A successful server reply calls setBlocked again
	 * with the opposite state, which swaps the theme, replaces the listeners and updates
	 * newBlockedStat. A failed reply leaves the state unchanged and only shows a message.
	 */
	private void setBlocked(final boolean sendAsFinish, boolean blocked, final ZhiyueModel zhiyueModel, final String userId,
			final String userName, final Button sendButton, final Button forbidButton) {
		
		newBlockedStat = blocked;
		
		if (blocked) {
			setBlockedTheme(sendButton,forbidButton);
			
			forbidButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AuthBlockList authBlockList = new AuthBlockList(zhiyueModel);
					authBlockList.removeBlockAuth(userId, new AuthBlockList.CommitCallback() {
						@Override
						public void handle(AuthBlockList.CommitResult commitResult) {
							// Success needs a non-null message with code 0. Otherwise the commit's
							// errorMsg is shown if it is not blank, or a generic unknown-error
							// notice if it is.
							if (commitResult.message != null && commitResult.message.getCode() == 0) {
								Notice.notice(getActivity(), "取消屏蔽成功");
								setBlocked(sendAsFinish, false, zhiyueModel, userId, userName, sendButton, forbidButton);
							} else {
								String errorMessage = commitResult.errorMsg();
								if (StringUtils.isNotBlank(errorMessage)) {
									Notice.notice(getActivity(), errorMessage);
								} else {
									Notice.notice(getActivity(), "未知错误");
								}
							}
						}
					});
				}
			});
			// While blocked, the send button has no listener, and setBlockedTheme has already made
			// it unclickable.
			sendButton.setOnClickListener(null);
		} else {
			setUnBlockedTheme(sendButton,forbidButton);
			
			forbidButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AuthBlockList.blockAuth(zhiyueModel, userId, new AuthBlockList.CommitCallback() {
						@Override
						public void handle(AuthBlockList.CommitResult commitResult) {
							// Blocking has failed if there is an exception, no message, or a
							// non-zero code. The server's message is shown when present; otherwise
							// a retry notice is shown.
							if (commitResult.e != null
									|| (commitResult.message == null || commitResult.message.getCode() != 0)) {
								if (commitResult.message != null
										&& StringUtils.isNotBlank(commitResult.message.getMessage())) {
									Notice.notice(getActivity(), commitResult.message.getMessage());
								} else {
									Notice.notice(getActivity(), "屏蔽失败。请稍后重试。");
								}
							} else {
								Notice.notice(getActivity(), "屏蔽成功。你不会再看到该作者的帖子和消息。");
								setBlocked(sendAsFinish, true, zhiyueModel, userId, userName, sendButton, forbidButton);
							}
						}
					});
				}
			});
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String myId = zhiyueModel.getUser().getId();
					// Sending a message to yourself is refused with a notice.
					if (StringUtils.equals(userId, myId)) {
						Notice.notice(getActivity(), R.string.error_dont_send_to_self);
					} else {
						// With sendAsFinish, closing this screen returns to the caller instead of
						// opening a new chat.
						if (sendAsFinish) {
							finish();
						} else {
							ChattingActivityFactory.startChatting(getActivity(), userName, userId,
									ChattingTask.TaskType.USER.ordinal());
						}
					}
				}
			});
		}
	}

	/**
	 * Restores the clickable send button and shows the "forbid" label on the block button.
	 */
	private void setUnBlockedTheme(Button sendButton,Button forbidButton) {
		sendButton.setClickable(true);
		sendButton.setBackgroundResource(R.drawable.user_info_btn_send);
		sendButton.setTextColor(getResources().getColor(R.color.bg_white));
		
		forbidButton.setBackgroundResource(R.drawable.user_info_btn_un_forbid);
		forbidButton.setTextColor(getResources().getColor(R.color.user_info_btn_forbid_text));
		forbidButton.setText(R.string.user_info_forbid);
		
	}
		
	/**
	 * Greys out and disables the send button, and switches the block button to the cancel-forbid
	 * label.
	 */
	private void setBlockedTheme(Button sendButton,Button forbidButton) {
		
		sendButton.setClickable(false);
		sendButton.setBackgroundResource(R.drawable.user_info_btn_forbid_send);
		sendButton.setTextColor(getResources().getColor(R.color.font_gray));

		forbidButton.setBackgroundResource(R.drawable.user_info_btn_forbid);
		forbidButton.setTextColor(getResources().getColor(R.color.bg_white));
		forbidButton.setText(R.string.user_info_cancel_forbid);
		
	}

}

/*
 * Runs the community feed screen hosted in an activity. onCreate reads the CommunityActivity.Meta
 * input and builds one shared CommunityItemView.Context holding the image fetcher, audio players,
 * metrics and image sizes. It then wires the header, the filter dialog, the ListViewController and
 * a SwitchListener, and finally asks the filter to switch to the requested contrib type. Request
 * codes for login, SNS binding and detail screens can be shifted by a base, and onActivityResult
 * routes results by comparing against those shifted values. onPause, onDestroy and
 * onActivityResult use fields set in onCreate, so onCreate must run first.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ContribListLoader;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.badge.BadgeAction;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.badge.BadgeType;
import com.dormevio.zhiyue.android.view.badge.TextBadgeView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;

import java.util.List;

public class CommunityActivityController extends ActivityController {

	private static final String TAG = "CommunityActivity";

	/**
	 * Shared by the list controller and the switch listener; its AudioPlayMap is recycled in
	 * onPause.
	 */
	private CommunityItemView.Context context;
	private TextView systemMsgView;

	private CommunityFilterDialogController filterDialogController;
	private ZhiyueApplication application;

	private CommunityActivity.Meta meta;
	private ListViewController listViewController;

	/**
	 * Last counts taken from a loaded list; only assigned when the feed shown belongs to the
	 * signed-in user.
	 */
	MyFeedback myFeedback;

	/**
	 * 分享需要用户先绑定微博
	 */
	int REQUEST_BIND_SINA_FOR_SHARE_FLAG = 1;
	/**
	 * SINA, QQ and RENREN must stay consecutive, because onActivityResult treats the whole
	 * SINA..RENREN range as share binding.
	 */
	int REQUEST_BIND_QQ_WEIBO_FOR_SHARE_FLAG = 2;
	int REQUEST_BIND_RENREN_FOR_SHARE_FLAG = 3;
	/**
	 * 评论需要绑定设置
	 */
	int REQUEST_CODE_BIND_SNS_FOR_COMMENT_FLAG = 4;
	int REQUEST_LOGIN_FOR_LIKE_FLAG = 5;

	int REQUEST_LOGIN_FOR_POST_FLAG = 7;

	int REQUEST_LOGIN_FOR_CHAT_FLAG = 8;

	/**
	 * 查看用户发表的内容
	 */
	int REQUEST_VIEW_COMMUNITI_FLAG = 9;

	/**
	 * 查看用户评论
	 */
	int REQUEST_VIEW_COMMENT_FLAG = 10;

	/**
	 * Keeps the default request codes 1 to 10 and passes no root view.
	 */
	public CommunityActivityController(Activity activity) {
		super(activity, null);
	}

	/**
	 * Worked example: base 100 gives SINA 101, QQ 102, RENREN 103, comment bind 104, like 105,
	 * post 107, chat 108, view contrib 109 and view comment 110; base+6 is never assigned.
	 */
	public CommunityActivityController(Activity activity, ViewGroup root,
			int requestCodeBase) {
		super(activity, root);
		this.REQUEST_BIND_SINA_FOR_SHARE_FLAG = requestCodeBase + 1;
		this.REQUEST_BIND_QQ_WEIBO_FOR_SHARE_FLAG = requestCodeBase + 2;
		this.REQUEST_BIND_RENREN_FOR_SHARE_FLAG = requestCodeBase + 3;
		this.REQUEST_CODE_BIND_SNS_FOR_COMMENT_FLAG = requestCodeBase + 4;
		this.REQUEST_LOGIN_FOR_LIKE_FLAG = requestCodeBase + 5;
		this.REQUEST_LOGIN_FOR_POST_FLAG = requestCodeBase + 7;
		this.REQUEST_LOGIN_FOR_CHAT_FLAG = requestCodeBase + 8;
		this.REQUEST_VIEW_COMMUNITI_FLAG = requestCodeBase + 9;
		this.REQUEST_VIEW_COMMENT_FLAG = requestCodeBase + 10;
	}

	/**
	 * Becomes true only as the last step of a successful onCreate.
	 */
	boolean created = false;

	@Override
	public boolean isCreated() {
		return created;
	}

	/**
	 * Recycles the audio players held by the shared context; the null check covers a context
	 * without players.
	 */
	@Override
	public void onPause() {
		// 停止动画
		if (context.getPlayers() != null) {
			context.getPlayers().recycle();
		}
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
		application = (ZhiyueApplication) getApplication();
		ZhiyueModel zhiyueModel = application.getZhiyueModel();

		// inputArgs must be a CommunityActivity.Meta, otherwise this cast throws.
		meta = (CommunityActivity.Meta) inputArgs;
		String title = meta.title;
		boolean needPost = meta.needPost;
		boolean isRemote = meta.isRemote;
		boolean forbidFilter = meta.forbidFilter;
		final String userId = meta.userId;
		ContribProvider.ContribType contribType = meta.contribType;

		ZhiyueScopedImageFetcher scopedImageFetcher = application
				.createScopedImageFetcher();
		DisplayMetrics metrics = application.getSystemManager()
				.getDisplayMetrics();
		AudioPlayMap players = new AudioPlayMap();

		context = new CommunityItemView.Context(title, players, getActivity(),
				zhiyueModel, scopedImageFetcher, metrics,
				getApplicationContext(),
				application.getArticleContentTransform(),
				CommunityItemImageSize.getMultiImageSize(getActivity()),
				CommunityItemImageSize.getSingleImageSize(getActivity()));

		HeaderView headerView = new HeaderView(getActivity(),
				(ViewGroup) findViewById(R.id.main_header), title, needPost);
		filterDialogController = new CommunityFilterDialogController(
				getActivity(), headerView.getFilter(), zhiyueModel);

		// Runs before switchTo below, so the initial switch already sees the filter disabled.
		if (forbidFilter) {
			filterDialogController.forbidFilter();
		}

		RefreshView rv = new RefreshView(headerView.getRefreshView(),
				headerView.getRefreshingView());
		ContribListLoader contribListLoader = new ContribListLoader(
				context.getZhiyueModel());

		LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.main_list);
		// Passes the shifted request codes, so screens started from list items report back through
		// onActivityResult here.
		listViewController = new ListViewController(userId, listView,
				contribListLoader, context, rv, REQUEST_LOGIN_FOR_LIKE_FLAG,
				REQUEST_BIND_SINA_FOR_SHARE_FLAG,
				REQUEST_BIND_QQ_WEIBO_FOR_SHARE_FLAG,
				REQUEST_BIND_RENREN_FOR_SHARE_FLAG,
				REQUEST_VIEW_COMMUNITI_FLAG, REQUEST_VIEW_COMMENT_FLAG);
		SwitchContext switchContext = new SwitchContext(
				headerView.getTitleView(), listViewController, rv);
		SwitchListener switchListener = new SwitchListener(userId,
				switchContext, context, contribListLoader);

		// The listener is registered before switchTo, which selects the starting contribType and
		// the remote flag.
		filterDialogController.setOnSwitchListener(switchListener);
		filterDialogController.switchTo(contribType, isRemote);

		headerView.getRefreshView().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listViewController.refresh();
					}
				});
		headerView.getPostView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goPost();
			}

		});

		// When the close button is not wanted it is made INVISIBLE, which keeps its layout space,
		// rather than GONE.
		if (isNeedFinish()) {
			headerView.getCloseView().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getActivity().finish();
						}

					});
		} else {
			headerView.getCloseView().setVisibility(View.INVISIBLE);
		}

		systemMsgView = (TextView) findViewById(R.id.notification);
		systemMsgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSystemMsgActivity();
			}
		});

		// Only when a signed-in user views their own feed; a null user id skips badges entirely.
		if (zhiyueModel.getUserId() != null
				&& zhiyueModel.getUserId().equals(meta.userId)) {
			listViewController
					.setNewDataListener(new ListViewController.OnNewDataListener() {
						@Override
						public void onNewData(ContribProvider.ContribType type,
								ContribList contribList) {
							if (contribList != null) {
								myFeedback = contribList.getCounts();

								// For example, a contrib count of 3 sends an INCREASE broadcast of
								// 3; a null feedback or a count of 0 sends nothing.
								if (myFeedback != null
										&& myFeedback.getContribCount() > 0) {
									BadgeBroadcast.broadcast(getActivity(),
											BadgeAction.INCREASE, myFeedback
													.getContribCount(),
											BadgeType.contrib_lable, false);
								}
							}
						}
					});

			// Binds systemMsgView as the contrib label badge for the user's own feed.
			BadgeRegister.registerContribLabel(getActivity(), systemMsgView);
		}

		ZhiyueEventTrace.viewCommunity(getActivity());

		if (isNeedSlideMenu()) {
			new MenuSetter(getActivity()).initSlidingMenu();
		}
		// Set last, so isCreated stays false if an earlier step throws.
		created = true;
		return true;
	}

	@Override
	public void onResume(Object inputArgs, boolean create) {
		// Only Meta.gotoSystemMsg is used here; the create flag is ignored.
		if (inputArgs != null) {
			CommunityActivity.Meta meta = (CommunityActivity.Meta) inputArgs;
			if (meta.gotoSystemMsg) {
				// Opens the message screen after a 100 ms delay through a Handler bound to the
				// calling thread's looper.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						startSystemMsgActivity();
					}
				}, 100);
			}
		}
	}

	/**
	 * Intentionally empty: finishing is left to the hosting activity.
	 */
	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
		// Frees bitmaps held by image views under the list when the screen is destroyed.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.main_list));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Meta is saved through the factory so the same input can be rebuilt later.
		CommunityActivityFactory.onSaveInstanceState(meta, outState);
	}

	private void startSystemMsgActivity() {
		ContribMessageActivity.start(getActivity(), true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After login for posting, result code 1 retries goPost; any other result is ignored.
		if (requestCode == REQUEST_LOGIN_FOR_POST_FLAG) {
			switch (resultCode) {
			case 1:
				goPost();
				break;
			}
		} else if (requestCode == REQUEST_LOGIN_FOR_LIKE_FLAG) {
		} else if (requestCode >= REQUEST_BIND_SINA_FOR_SHARE_FLAG
				&& requestCode <= REQUEST_BIND_RENREN_FOR_SHARE_FLAG) {
			// With the default codes this range is 1 to 3; the controller works out which network
			// from the code it receives.
			listViewController.onActivityResultBindSnsForShare(requestCode,
					resultCode, data);
		} else if (requestCode == REQUEST_VIEW_COMMENT_FLAG) {
			// The comment list travels as a long key into ZhiyueBundle rather than in the Intent;
			// a missing extra yields key 0. This branch reads the lower-case keys
			// "bundle_comment_list" and "article_id".
			if (resultCode == Activity.RESULT_OK) {
				// 得到评论列表,
				long comments = data.getLongExtra("bundle_comment_list", 0);
				@SuppressWarnings("unchecked")
				List<ArticleComment> commentList = (List<ArticleComment>) ZhiyueBundle
						.getInstance().peek(comments);
				if (commentList != null && commentList.size() > 0) {
					String articleId = data.getStringExtra("article_id");
					listViewController.updateComment(articleId, commentList);
				}
			}
		} else if (requestCode == REQUEST_VIEW_COMMUNITI_FLAG) {
			// Result codes from the contrib detail screen: 2 means deleted, 3 means user blocked,
			// 4 means both, 5 means comments changed, and any other code means no change.
			switch (resultCode) {
			case 2: {
				listViewController.onActivityResultContribDeleted();
				break;
			}
			case 3: {
				listViewController.onActivityResultUserBlocked();
				break;
			}
			case 4: {
				listViewController
						.onActivityResultBothDeleteAndUserBlocked();
				break;
			}
			case 5: {
				// 得到评论列表,
				long comments = data.getLongExtra("BUNDLE_COMMENT_LIST", 0);
				@SuppressWarnings("unchecked")
				List<ArticleComment> commentList = (List<ArticleComment>) ZhiyueBundle
						.getInstance().peek(comments);
				if (commentList != null && commentList.size() > 0) {
					String articleId = data.getStringExtra("ARTICLE_ID");
					listViewController.updateComment(articleId, commentList);
				}
				break;
			}
			default: {
				listViewController.onActivityResultNoChanged();
				break;
			}
			}
		}
	}

	/**
	 * Login results come back to onActivityResult under the given request code.
	 */
	private void startLoginActivity(int requestCode) {
		VipLoginActivity.startForResult(getActivity(), requestCode);
	}

	private void goPost() {
		// Checks whether the user is anonymous. A signed-in user goes straight to the
		// application's post activity. An anonymous user is told that login is required to post,
		// then sent to login with REQUEST_LOGIN_FOR_POST_FLAG, whose result code 1 calls goPost
		// again.
		VenderLoader.checkAnonymous(context.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 2,
				new VenderLoader.AnonymousCheckCallback() {

					@Override
					public void onNotAnonymous(Object obj) {
						Intent intent = new Intent(getActivity(),
								application.getPostNewActivity());
						getActivity().startActivity(intent);
					}

					@Override
					public void onAnonymous(Object obj) {
						Notice.notice(getActivity(), "必须登录才可以发布讨论");
						startLoginActivity(REQUEST_LOGIN_FOR_POST_FLAG);
					}
				}, this, application.isNav(), application.isFixNav());
	}

	/**
	 * Badge that shows the current user's contrib feedback, read from the model's AppCounts. It
	 * hides when there is no feedback or noMessage() is true. It leaves visibility unchanged when
	 * no counts exist. The show argument is not consulted.
	 */
	public static class ContribLabelBadge extends TextBadgeView {

		final Context context;

		public ContribLabelBadge(Context context, TextView view) {
			super(view);
			this.context = context;
		}

		@Override
		protected void setVisible(boolean show) {
			ZhiyueApplication app = (ZhiyueApplication) context
					.getApplicationContext();
			ZhiyueModel zhiyueModel = app.getZhiyueModel();
			AppCounts appCounts = zhiyueModel.getAppCountsManager()
					.getAppCounts(zhiyueModel.getUserId());
			if (appCounts != null) {
				MyFeedback myFeedback = appCounts.getContrib();
				if (myFeedback == null || myFeedback.noMessage()) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					view.setText(myFeedback.toString());
				}
			}
		}
	}

}

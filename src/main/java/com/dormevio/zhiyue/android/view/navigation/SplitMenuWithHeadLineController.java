/*
 * Drives a main screen that shows a headline carousel above a grid of navigation menu entries,
 * drawing both from the application's shared model. The constructor wires pull-to-refresh and
 * starts background loads for whatever the model lacks. onCreate then builds the menu grid and the
 * headline from the data the model already holds. Pull-to-refresh, a region change noticed in
 * onResume, or a successful region-picker result re-run the startup query and then redraw the
 * headline and menu. onPause saves the scroll offset and onResume restores it, and two back
 * presses within two seconds exit the app.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.ayncio.AppClipsLoader;
import com.dormevio.zhiyue.android.view.ayncio.AppResLoader;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.controller.SplitMenuScrollController;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.dormevio.zhiyue.android.view.widget.NLPullRefreshView;

import java.util.List;

import org.apache.http.HttpException;

public class SplitMenuWithHeadLineController extends ActivityController
		implements IReLoadableMainActivity, ArticleActivityFrame.GotoArticle, ClipNavigator {
	/**
	 * Request codes handed to MenuAction and AttachedVenderCheckCallback so that their results can
	 * be told apart; only the chat-login and region codes are matched in onActivityResult here.
	 */
	private static final int REQUEST_LOGIN_FOR_CHAT_FLAG = 2;
	private static final int REQUEST_VIPCENTER_FLAG = 5;
	private static final int REQUEST_CONTRIB_FLAG = 8;
	private static final int REQUEST_REGION = 10;
	private static final int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 6;
	private static final int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 7;
	private static final int REQUEST_LOGIN_FOR_PUBLISH = 3;
	private static final int REQUEST_LOGIN_FOR_TOUGAO = 4;
	private static final int REQUEST_LOGIN_FOR_ORDER = 9;
	private static final int REQUEST_LOGIN_FOR_CHATTING = 1;
	protected ZhiyueApplication application;
	protected ZhiyueScopedImageFetcher scopedImageFetcher;
	protected MenuAction menuAction;
	SplitMenuScrollController paperController;
	MainListHeadLine mainListHeadLine;
	private NLPullRefreshView mRefreshableView;
	/**
	 * Set only at the very end of onCreate, so isCreated reports false until the menu and headline
	 * have been built.
	 */
	boolean created = false;

	/**
	 * Scroll offset saved in onPause and restored in onResume.
	 */
	private int scrollY = 0;
	/**
	 * Time of the last back press that showed the exit notice; starting at 0 means the first press
	 * always shows the notice, because the current millisecond time minus 0 is far above 2000.
	 */
	long tmpTime = 0;
	static final String TAG = "SplitMenuWithHeadLineController";

	private MainMeta metaData;

	protected AttachedVenderCheckCallback attachedVenderCheckCallback;

	/**
	 * The layout under root must contain refresh_root. The menu and headline are not built here;
	 * that waits for onCreate.
	 */
	public SplitMenuWithHeadLineController(Activity activity, ViewGroup root) {
		super(activity, root);

		application = (ZhiyueApplication) activity.getApplication();
		scopedImageFetcher = application.createScopedImageFetcher();

		// Because this field is set here, getMenuAction returns this instance, and its lazy
		// branch, which passes this controller as the reloader, runs only if the field is cleared
		// later.
		menuAction = new MenuAction(activity, new Reloader(activity),
				REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
				REQUEST_LOGIN_FOR_PUBLISH, REQUEST_VIPCENTER_FLAG,
				REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
				REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG, REQUEST_LOGIN_FOR_ORDER);

		mRefreshableView = (NLPullRefreshView) findViewById(R.id.refresh_root);
		mRefreshableView
				.setRefreshListener(new NLPullRefreshView.RefreshListener() {

					@Override
					public void onRefresh(NLPullRefreshView view) {
						update();
					}
				});

		loadData();
	}

	/**
	 * The query's return value is never read. Instead, the callback reads the AppResource back
	 * from the model, so this relies on appStartup having refreshed the model. The callback
	 * ignores both the exception and the status, so a failed refresh still redraws from whatever
	 * resource the model holds.
	 */
	private void update() {
		new GenericAsyncTask<AppStartup>() {
			protected void query(Result result) throws Exception {
				result.result = application.getZhiyueModel().appStartup(
						"build;version;user;navi;counts", false,
						application.isNav(), application.isFixNav());
			};
		}
				.setCallback(new GenericAsyncTask.Callback<AppStartup>() {

					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, AppStartup result, int status) {
						// Called before anything else in the callback, so the pull spinner stops
						// on success and on failure alike.
						mRefreshableView.finishRefresh();
						AppResource appResource = application.getZhiyueModel()
								.getAppResource();
						onGotAppResource(appResource);
						// Rebuilds the menu controller so that a changed clip list can switch the
						// grid to its other size variant.
						initMenu();
					}
				}).execute();
	}

	/**
	 * Only starts loads for data the model lacks: a vendor query when there is no user, and a
	 * local-first clip list load when there are no clips. Neither callback touches the views, so
	 * results that arrive after onCreate appear only on the next rebuild.
	 */
	private void loadData() {
		if (application.getZhiyueModel().getUser() == null) {
			VendorQueryTask vendorQueryTask = new VendorQueryTask(getActivity());
			vendorQueryTask
					.setCallback(new com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask.Callback() {

						@Override
						public void success() {

						}
					});
			vendorQueryTask.execute();
		}
		if (application.getZhiyueModel().getAppClips() == null) {
			AppClipsLoader getMenuItemsTask = new AppClipsLoader(application
					.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
					application.isNav(), application.isFixNav(), false)
					.setCallback(new AppClipsLoader.Callback() {

						@Override
						public void handle(Exception e, ClipMetaList appClips) {

							if (e != null) {
								// Both branches send the same message, so the trace records
								// network and other failures alike.
								if (e instanceof NetworkUnusableException
										|| e instanceof HttpException) {
									ZhiyueEventTrace.startException(
											getActivity(),
											"Menu getAppClips - "
													+ e.getMessage());
								} else {
									ZhiyueEventTrace.startException(
											getActivity(),
											"Menu getAppClips - "
													+ e.getMessage());
								}
							}

						}
					});
			getMenuItemsTask.execute();
		}
	}

	@Override
	public void reload(CardLink.ShowType showType, String title, DataType dataType,
			String clipId, String tagId, int index, boolean picStyle,
			boolean allowPublish, boolean remote, List<ClipMeta.Tag> tagList,
			boolean isCanShowBanner) {
		// Each call builds a fresh Reloader for the activity; nothing is cached between reloads.
		Reloader reload = new Reloader(activity);
		reload.reload(showType, title, dataType, clipId, tagId, index, picStyle,
				allowPublish, remote, tagList, isCanShowBanner);
	}

	public boolean isCreated() {
		return created;
	}

	/**
	 * Builds the menu before the headline, and both pick their size from the same clip-count rule.
	 */
	@Override
	public boolean onCreate(Bundle savedInstanceState, Object input) {
		initMenu();
		initHeadline();
		// Posted with a 200 ms delay rather than run at once, so it runs after onCreate has
		// returned.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				((ScrollView) findViewById(R.id.scroll)).scrollTo(0, 0);
			}
		}, 200);

		// The clip id logged here comes from metaData, not from input, so setMetaData must have
		// been called before onCreate whenever a MainMeta is passed. attachedVenderCheckCallback
		// is created only in this branch, and onActivityResult relies on it for the chat-login
		// result.
		if (input != null && input instanceof MainMeta) {
			getMenuAction().logEnterClip(metaData.getClipId());
			attachedVenderCheckCallback = new AttachedVenderCheckCallback(
					getActivity(), REQUEST_LOGIN_FOR_CHAT_FLAG, REQUEST_VIPCENTER_FLAG,REQUEST_CONTRIB_FLAG);
			MainAttatchedEventController menuAttatchedEventController = new MainAttatchedEventController(
					(MainMeta) input, getActivity(), this,
					this, attachedVenderCheckCallback);
			menuAttatchedEventController.tryJump();
			Log.d(TAG, "THREAD ID = " + Thread.currentThread().getId());
		}
		created = true;
		return true;
	}

	public MenuAction getMenuAction() {
		if (menuAction == null) {
			menuAction = new MenuAction(getActivity(), this,
					REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
					REQUEST_LOGIN_FOR_PUBLISH, REQUEST_VIPCENTER_FLAG,
					REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
					REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG, REQUEST_LOGIN_FOR_ORDER);
		}
		return menuAction;
	}

	public void setMetaData(MainMeta metaData) {
		this.metaData = metaData;
	}

	public MainMeta getMetaData() {
		return metaData;
	}

	/**
	 * If the application finishes on back, this returns false and lets default handling run.
	 * Otherwise, a press at t=10000 with tmpTime 0 shows the notice and stores 10000, and a second
	 * press at t=11500 (1500 ms later) finishes the app. Every back key-down on this path is
	 * consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if (((ZhiyueApplication) getApplication()).finishOnBack()) {
				return false;
			}
			if (System.currentTimeMillis() - tmpTime > 2000) {
				Notice.notifyReadyToExit(getActivity());
				tmpTime = System.currentTimeMillis();
			} else {
				((ZhiyueApplication) getApplication()).finish(getActivity());
			}
			consumed = true;

		}

		return consumed;
	}

	/**
	 * Does nothing while the clip list is not yet loaded, and otherwise looks up the clip by id.
	 */
	public void gotoClip(String clipId, boolean pic) {
		ClipMetaList clips = application.getZhiyueModel().getAppClips();

		if (clips != null) {
			menuAction.gotoClip(clips.getClip(clipId), pic);
		}
	}

	public void gotoArticle(CardMetaAtom meta) {

		// Any nonzero share value enables sharing here, whereas the headline click enables it only
		// for exactly 1. For example, share=2 allows sharing from this method but not from the
		// carousel.
		boolean link = (meta.getArticle().getHref() == 1) ? true : false;
		boolean share = (meta.getArticle().getShare() != 0) ? true : false;
		boolean comment = (meta.getArticle().getCmtAble() == 1) ? true : false;
		boolean like = (meta.getArticle().getLikeAble() == 1) ? true : false;
		int action = meta.getArticle().getAction();
		String postId = meta
		 		.getArticle().getClipId();
		// When the article carries no clip id, it falls back to the id of its clip's meta, if
		// there is one; otherwise postId stays blank.
		if (StringUtils.isBlank(postId)) {
		 	if (meta.getClip() != null && meta.getClip().getMeta() != null)
		 		postId = meta.getClip().getMeta().getId();
		}
		// A false result from the factory means the article could not be opened, and the user is
		// shown an error notice.
		if (!ArticleActivityFactory.start(getActivity(),
				application.getAppChName(), meta, like, share, link, comment,
				true, postId, action))
			Notice.notice(getActivity(), R.string.error_article_data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The chat-login request counts only when the result is RESULT_FIRST_USER. The region
		// request triggers a refresh only when the region actually changed, and the flag is
		// cleared afterwards so the next onResume does not refresh again.
		if (requestCode == REQUEST_LOGIN_FOR_CHAT_FLAG
				&& resultCode == Activity.RESULT_FIRST_USER) {
			attachedVenderCheckCallback.onNotAnonymous(null);
		} else if (requestCode == REQUEST_REGION
				&& resultCode == Activity.RESULT_OK
				&& application.isRegionChanged()) {
			update();
			application.setRegionChanged(false);
		}
	}

	public void onResume(Object input, boolean clipChanged) {
		mainListHeadLine.onResume();
		// When regions are enabled and there is no user, or the user has no region, the region
		// picker opens and its result comes back through onActivityResult.
		if (application.getAppParams().isRegionEnabled()
				&& (application.getZhiyueModel().getUser() == null || application
						.getZhiyueModel().getUser().getRegion() == null)) {
			PortalRegionListActivity.startForResult(getActivity(),
					REQUEST_REGION, null,"");
		} else if (application.isRegionChanged()) {
			update();
			application.setRegionChanged(false);
		} else
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Restores the scroll only when it has drifted by more than 50 px. With a
					// saved value of 400, a current offset of 0 jumps back to 400, while 420 is
					// left as is.
					if (Math.abs(((ScrollView) findViewById(R.id.scroll)).getScrollY() - scrollY) > 50) {
						((ScrollView) findViewById(R.id.scroll)).scrollTo(0,
								scrollY);
					}
				}
			}, 50);
	}

	public void onPause() {
		super.onPause();
		mainListHeadLine.onPause();
		// Saved here so that onResume can restore the same position.
		scrollY = ((ScrollView) findViewById(R.id.scroll)).getScrollY();
	}

	public void finish() {
	}

	public void onDestroy() {
		// Releases the images held by image views under the scroll container.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.scroll));
	}

	public void onSaveInstanceState(Bundle outState) {

	}

	protected void initMenu() {
		GridViewForEmbed paper = (GridViewForEmbed) findViewById(R.id.nav_grid_page_grid);

		ClipMetaList clips = application.getZhiyueModel().getAppClips();
		// More than six clips selects the first parameter set; six or fewer, or a missing clip
		// list, selects the second. The controller is kept in paperController.
		if (clips != null && clips.size() > 6) {
			paperController = new SplitMenuScrollController(activity,
					scopedImageFetcher, paper, menuAction, application
							.getZhiyueModel().getAppCountsManager(), 0.625f,
					3, true);
		} else {
			paperController = new SplitMenuScrollController(activity,
					scopedImageFetcher, paper, menuAction, application
							.getZhiyueModel().getAppCountsManager(), 0.59375f,
					2, true);
		}
	}

	protected void initHeadline() {
		ViewGroup root = (ViewGroup) findViewById(R.id.headline_root);
		SystemManagers manager = application.getSystemManager();

		// The headline height is a fraction of the user frame height minus the fixed footer. For
		// example, with a frame of 1280 and a footer of 128, the base is 1152: more than six clips
		// gives 1152*6/16=432, and otherwise 1152*13/32=468. Multiplying before dividing keeps
		// integer truncation small.
		int height = manager.getUserFrameHeight();
		int width = manager.getDisplayMetrics().widthPixels;

		// 再减去菜单的高度
		int navHeight = 0;
		View view = activity.findViewById(R.id.nav_fix_footer);
		if (view != null) {
			// Measures with unspecified specs so that the footer reports its wanted height even if
			// it has not been laid out yet.
			view.measure(0, 0);
			navHeight = view.getMeasuredHeight();
		}

		height = height - navHeight;
		ClipMetaList clips = application.getZhiyueModel().getAppClips();
		LinearLayout.LayoutParams params;
		if (clips != null && clips.size() > 6) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					height * 6 / 16);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					height * 13 / 32);

		}
		root.setLayoutParams(params);

		mainListHeadLine = new MainListHeadLine(getActivity(), application
				.getDisplayMetrics().widthPixels, 4000, scopedImageFetcher,
				new MainListHeadLine.Listerner() {
					@Override
					public void onPageScrollStateChanged(int state,
							int currentPosition) {

					}

					@Override
					public void onPageClick(
							final CardMetaAtom cardMetaFetch) {
								boolean like = (cardMetaFetch.getArticle()
										.getLikeAble() == 1) ? true : false;
								boolean share = (cardMetaFetch.getArticle()
										.getShare() == 1) ? true : false;
								int action = cardMetaFetch.getArticle()
										.getAction();
								String articleTitle = cardMetaFetch
										.getArticle().getTitle();
								boolean link = (cardMetaFetch.getArticle()
										.getHref() == 1) ? true : false;
								boolean cmtAble = (cardMetaFetch.getArticle()
										.getCmtAble() == 1) ? true : false;
								String postId = cardMetaFetch
										.getArticle().getClipId();
								if (StringUtils.isBlank(postId)) {
								 	if (cardMetaFetch.getClip() != null && cardMetaFetch.getClip().getMeta() != null)
								 		postId = cardMetaFetch.getClip().getMeta().getId();
								}
								ArticleActivityFactory
										.start(getActivity(), application
												.getAppChName(), cardMetaFetch,
												like, share, link, cmtAble,
												true, postId, action);

					}

				});

		root.addView(mainListHeadLine.getView());
		// Shows the cached resource at once, then reloads it if none is cached or the app startup
		// did not succeed.
		AppResource res = application.getZhiyueModel().getAppResource();
		onGotAppResource(res);

		if (res == null || !application.isAppStartupSuccess()) {
			reloadAppRes();
		}
	}

	/**
	 * Chooses one of three states. With headlines, the carousel is shown and the background
	 * hidden. With no headlines but a title image, that image is loaded into the background. With
	 * neither, the whole headline area is hidden. It needs mainListHeadLine, which initHeadline
	 * creates.
	 */
	private void onGotAppResource(AppResource res) {
		ImageView imgBg = (ImageView) findViewById(R.id.nav_grid_bg);
		ViewGroup root = (ViewGroup) findViewById(R.id.headline_root);
		if (res != null) {
			List<HeadLine> headLines = res.getHeadLines();
			if (headLines != null && headLines.size() > 0) {
				mainListHeadLine.setData(headLines);
				imgBg.setVisibility(View.GONE);
				mainListHeadLine.getView().setVisibility(View.VISIBLE);
				root.setVisibility(View.VISIBLE);
				return;
			}
		}
		mainListHeadLine.getView().setVisibility(View.GONE);
		imgBg.setVisibility(View.VISIBLE);
		if (res != null && StringUtils.isNotBlank(res.getNaviTitleImg()))
			scopedImageFetcher.loadImage(res.getNaviTitleImg(), imgBg);
		else
			root.setVisibility(View.GONE);
	}

	private void reloadAppRes() {
		new AppResLoader(application)
				.setCallback(new com.dormevio.zhiyue.android.view.ayncio.AppResLoader.Callback() {

					@Override
					public void handle(Exception e, AppResource appResource) {
						// On failure the error is only logged, and the display keeps what
						// onGotAppResource last showed.
						if (e != null) {
							// 加载失败

							Log.e(TAG, e);

						} else {
							onGotAppResource(appResource);
						}

					}
				}).execute();
	}

}

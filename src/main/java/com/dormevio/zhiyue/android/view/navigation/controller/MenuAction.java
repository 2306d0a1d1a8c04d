/*
 * Turns menu choices into navigation. Column-like destinations reload the host's main list through
 * IReLoadableMainActivity, while the rest start separate activities. Actions that need a signed-in
 * user go through VenderLoader.checkAnonymous with a callback. That callback either opens the
 * target or starts VipLoginActivity for a result, using one of the request codes supplied to the
 * constructor. Column enter and exit events are logged against one shared field,
 * logStat.curClipId. Many entry points clear it by logging an exit before moving on, and only
 * logEnterClip stores a column id in it.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.SearchResultActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.AdminAuthorCheck;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderPublishActivity;
import com.dormevio.zhiyue.android.view.activity.setting.SettingActivity;
import com.dormevio.zhiyue.android.view.activity.sp.SpCatsActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

public class MenuAction implements IMenuAction {
	/**
	 * Id of the column whose enter was last recorded through logEnterClip, or null; read and
	 * cleared by logExitClip.
	 */
	final LogStat logStat = new LogStat();
	final Activity context;
	/**
	 * Target of every in-place list reload; the column and feed actions never start an activity of
	 * their own.
	 */
	final IReLoadableMainActivity reLoadableList;
	final ZhiyueApplication application;
	/**
	 * Request codes given to VipLoginActivity.startForResult and VipCenterActivity.start; each
	 * login prompt uses its own code, so the result identifies the action that asked for it.
	 */
	final int LOGIN_FOR_CHATTING_FLAG;
	final int LOGIN_FOR_PUBLISH_FLAG;
	final int LOGIN_FOR_TOUGAO_FLAG;
	final int REQUEST_FOR_VIPCENTER_FLAG;
	final int LOGIN_FOR_GOTOCLIP_FLAG;
	final int VIP_LOGIN_FOR_GOTOCLIP_FLAG;
	final int LOGIN_FOR_ORDER_FLAG;

	/**
	 * Parameters come in a different order from the fields (tougao before publish), so callers
	 * must follow this signature. The cast to ZhiyueApplication throws ClassCastException if the
	 * activity's application is another type.
	 */
	public MenuAction(final Activity context,
			final IReLoadableMainActivity reLoadableList,
			final int LOGIN_FOR_CHATTING_FLAG,
			final int LOGIN_FOR_TOUGAO_FLAG,
			final int LOGIN_FOR_PUBLISH_FLAG,
			final int REQUEST_FOR_VIPCENTER_FLAG,
			final int LOGIN_FOR_GOTOCLIP_FLAG,
			final int VIP_LOGIN_FOR_GOTOCLIP_FLAG,
			final int LOGIN_FOR_ORDER) {
		this.context = context;
		this.reLoadableList = reLoadableList;
		this.application = (ZhiyueApplication) context.getApplication();
		this.LOGIN_FOR_CHATTING_FLAG = LOGIN_FOR_CHATTING_FLAG;
		this.LOGIN_FOR_PUBLISH_FLAG = LOGIN_FOR_PUBLISH_FLAG;
		this.LOGIN_FOR_TOUGAO_FLAG = LOGIN_FOR_TOUGAO_FLAG;
		this.REQUEST_FOR_VIPCENTER_FLAG = REQUEST_FOR_VIPCENTER_FLAG;
		this.LOGIN_FOR_GOTOCLIP_FLAG = LOGIN_FOR_GOTOCLIP_FLAG;
		this.VIP_LOGIN_FOR_GOTOCLIP_FLAG = VIP_LOGIN_FOR_GOTOCLIP_FLAG;
		this.LOGIN_FOR_ORDER_FLAG = LOGIN_FOR_ORDER;
	}

	@Override
	public void gotoBindVip() {
		// Closes any current column by logging its exit before the login screen opens; gotoLogin
		// does the same.
		logExitClip();
		VipLoginActivity.start(context);
	}

	@Override
	public void gotoShowVipInfo(VipCenterActivity.Meta meta) {
		logExitClip();
		VipCenterActivity.start(context, meta, REQUEST_FOR_VIPCENTER_FLAG);
	}

	@Override
	public void gotoLogin() {
		logExitClip();
		VipLoginActivity.start(context);
	}

	@Override
	public void gotoSetting() {
		logExitClip();
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
		// Replaces the default animation for the screen just started; it has to follow
		// startActivity to take effect.
		context.overridePendingTransition(R.anim.push_up_in,
				R.anim.fade_out_with_scale);
	}

	@Override
	public void gotoUserFeed(ClipMeta clipMeta, boolean bHasBranch) {
		// A null clip does nothing at all: no logging and no reload.
		if (clipMeta != null)
			logEnterClip(clipMeta.getId());

		if (clipMeta != null) {
			CardLink.ShowType showType = clipMeta == null ? application
					.getDefaultShowType() : CardLink.ShowType.getType(
					clipMeta.getTemplate(), application.getDefaultShowType());
			// Reloads the main list in place with the USER_FEED data type, keeping the clip's
			// tags, sub type and location flag. The show type comes from the clip's template,
			// falling back to the application default.
			reLoadableList.reload(showType, clipMeta.getName(),
					IReLoadableMainActivity.DataType.USER_FEED, clipMeta.getId(),
					clipMeta.getFirstTag(), clipMeta.getSub(),
					clipMeta.isLbs(), false, bHasBranch, clipMeta.getTags(),
					false);
		}
	}

	@Override
	public void gotoMyLike(ClipMeta appClip, boolean bHasBranch) {
		// Unlike gotoUserFeed, a null clip is accepted: the title becomes empty, id and tag become
		// null, and the default show type is used. No column enter or exit is logged here.
		String title = appClip == null ? "" : appClip.getName();
		String id = appClip == null ? null : appClip.getId();
		String tag = appClip == null ? null :  appClip.getFirstTag();
		CardLink.ShowType showType = appClip == null ? application
				.getDefaultShowType() : CardLink.ShowType.getType(appClip.getTemplate(),
				application.getDefaultShowType());
		// Always requests MYLIKE_FEED with the NO_SUB ordinal and a null tag list, whatever sub
		// type the clip has.
		reLoadableList.reload(showType, title, IReLoadableMainActivity.DataType.MYLIKE_FEED,
				id,
                tag,
				ClipMeta.SubType.NO_SUB.ordinal(), false, true, bHasBranch, null, false);
	}

	@Override
	public void gotoSearch() {
		logExitClip();
		Intent intent = new Intent(context, SearchResultActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_up_in,
				R.anim.fade_out_with_scale);
	}

	/**
	 * Requires a non-null clip, since its id and name are read before anything else; a null column
	 * type makes the call do nothing.
	 */
	private void gotoClipImpl(final ClipMeta appClip, final boolean bHasBranch) {
		final String appClipId = appClip.getId();
		final String appTitle = appClip.getName();
		ClipMeta.ColumnType type = appClip.getColumnType();
		if (type != null) {
			switch (type) {
			// Private and normal columns share one path and differ only in the flag computed as
			// type == privated.
			case privated:
			case normal:
				// Stores this column as current, so the next navigation logs its exit.
				logEnterClip(appClip.getId());
				CardLink.ShowType showType = CardLink.ShowType.getType(appClip.getTemplate(),
						application.getDefaultShowType());
				reLoadableList.reload(showType, appTitle,
						IReLoadableMainActivity.DataType.CLIP_FEED, appClipId,
						appClip.getFirstTag(),
						appClip.getSub(), appClip.isLbs(),
						type == ClipMeta.ColumnType.privated, bHasBranch,
						appClip.getTags(), false);
				break;
			case plugin:
				// Plugin and QR columns log an enter and close the previous column, but never
				// become current, so no exit is ever logged for them.
				logEnterClip2(appClip.getId());
				gotoPlugin(appClip.getUrl(), appClipId, appTitle);
				break;
			case qr:
				logEnterClip2(appClip.getId());
				gotoQrScan(appClip.getUrl(), appClip.getId(), appTitle);
				break;
			default:
				// Reached for any column type other than the four handled above.
				Notice.notice(context, "未知栏目类型");
			}
		}
	}
	
	@Override
	public void gotoClip(final ClipMeta appClip, final boolean bHasBranch) {

		if (appClip != null) {
			// Role 1 columns require a signed-in user; role 2 and every other value go straight to
			// gotoClipImpl.
			switch (appClip.getRole()) {
			case 1:
				VenderLoader.checkAnonymous(application.getZhiyueModel(),
						context, new VenderLoader.AnonymousCheckCallback2() {
							@Override
							public void onNotAnonymous(Object context) {
								gotoClipImpl(appClip, bHasBranch);
							}

							@Override
							public int getAnonymousRequestCode(
									Object callbackContext) {
								// For an anonymous user this shows the notice and returns
								// LOGIN_FOR_GOTOCLIP_FLAG to VenderLoader as the request code.
								Notice.notice(MenuAction.this.context, "仅登录用户才可以查看");
								return LOGIN_FOR_GOTOCLIP_FLAG;
							}
						}, appClip, application.isNav(), application.isFixNav());
				break;
			case 2:
				gotoClipImpl(appClip, bHasBranch);
				break;
			default: {
				gotoClipImpl(appClip, bHasBranch);
			}
			}
		}
	}

	@Override
	public void gotoDraft() {
		logExitClip();
		DraftActivityFactory.start(context);
	}

	@Override
	public void gotoContriblist(ClipMeta clipMeta, boolean bHasBranch) {
		logExitClip();
		// clipMeta must not be null; only its name is used, together with the model's user id and
		// ContribType.ALL.
		CommunityActivityFactory.start(context, clipMeta.getName(), bHasBranch,
				true, false, application.getZhiyueModel().getUserId(),
				ContribProvider.ContribType.ALL, false);
	}

	@Override
	public void gotoChatting(final String taskId) {
		logExitClip();
		// This local hides the field of the same name, but comes from the same getApplication
		// call.
		ZhiyueApplication application = (ZhiyueApplication) context
				.getApplication();
		final String chattingTitle = application.getZhiyueModel()
				.getAppClips().getChattingTitle();

		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object context) {
				// With a media contact list, the chat list opens for the given id; otherwise a
				// single chat opens with a fixed id argument.
				if (MenuAction.this.application.isMpList()) {
					ChattingActivityFactory.startChattingList(
							MenuAction.this.context, chattingTitle, taskId);
				} else {
					ChattingActivityFactory.startChatting(MenuAction.this.context,
							chattingTitle, "0");
				}
				// Applies after either branch, so both chat screens grow in from the middle.
				MenuAction.this.context.overridePendingTransition(
						R.anim.grow_from_middle, R.anim.shrink_to_middle);
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context,
						LOGIN_FOR_CHATTING_FLAG);
			}
		};
		VenderLoader.checkAnonymous(this.application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null,
				this.application.isNav(), application.isFixNav());
	}

	@Override
	public void gotoPublish() {
		logExitClip();
		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object context) {
				// Being signed in is not enough: the user must also pass AdminAuthorCheck, or a
				// notice is shown and nothing opens.
				if (!AdminAuthorCheck.isValid(application.getZhiyueModel())) {
					Notice.notice(MenuAction.this.context, "用户无权限");
					return;
				}

				try {
					// The new draft is stamped with the current time, an empty string and
					// UN_PROCESS status.
					ArticleDraft initDraft = new ArticleDraft(
							System.currentTimeMillis(), "", UploadStat.UN_PROCESS);
					PublishActivityFactory.startArticleDraft(MenuAction.this.context,
							initDraft);
				} catch (JsonFormaterException e) {
				}
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context,
						LOGIN_FOR_PUBLISH_FLAG);
			}
		};
		VenderLoader.checkAnonymous(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null, application.isNav(),
				application.isFixNav());
	}

	@Override
	public void gotoSp(String id, String title) {
		// Closes the previous column, then records id as current. The exit check inside
		// logEnterClip finds curClipId already null, so no second exit is logged.
		logExitClip();
		logEnterClip(id);
		SpCatsActivity.start(context, title);
		context.overridePendingTransition(R.anim.grow_from_middle,
				R.anim.shrink_to_middle);
	}

	@Override
	public void gotoTougao() {
		logExitClip();
		// Unlike gotoPublish, a signed-in user opens the draft without any AdminAuthorCheck.
		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object context) {
				try {
					TougaoDraft initDraft = new TougaoDraft(
							System.currentTimeMillis(), "", UploadStat.UN_PROCESS, "", null);
					PublishActivityFactory.startTougaoDraft(MenuAction.this.context,
							initDraft);
				} catch (JsonFormaterException e) {
				}
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context,
						LOGIN_FOR_TOUGAO_FLAG);
			}
		};
		VenderLoader.checkAnonymous(application.getZhiyueModel(),
    				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null, application.isNav(), application.isFixNav());
	}

	@Override
	public void gotoPublishOrder() {
		// Leaves column logging state untouched, unlike gotoPublish and gotoTougao.
		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object context) {
				try {
					OrderPublishActivity.start(MenuAction.this.context);
				} catch (Exception e) {
				}
			}

			@Override
			public void onAnonymous(Object context) {
				VipLoginActivity.startForResult(MenuAction.this.context,
						LOGIN_FOR_ORDER_FLAG);
			}
		};

		VenderLoader.checkAnonymous(application.getZhiyueModel(), 
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null, application.isNav(),
                application.isFixNav());
	}

	public void gotoQrScan(String url, String clipId, String title) {
		// A null or blank URL opens nothing.
		if (StringUtils.isNotBlank(url)) {
			QrScanActivityFactory.start(context, url, title);
		}
	}

	@Override
	public void gotoPlugin(String url, String clipId, String title) {
		// A non-blank url is opened as given and flagged as local. Otherwise the address is built
		// from the column id: url "" gives useLocal false and ZhiyueUrl.genAppColumnUrl(clipId).
		boolean useLocal = StringUtils.isNotBlank(url);
		String targetUrl = !useLocal ? ZhiyueUrl.genAppColumnUrl(clipId)
				: url;
		String urlDefaultParam = application
				.getUrlDefaultParam();
		InternalBrowserFactory.start(context, title, targetUrl, false,
				true, urlDefaultParam, clipId, true, useLocal);
	}

	/**
	 * Order matters. logEnterClip2 logs the old column's exit and clears curClipId before the new
	 * id is stored; storing it first would log an exit for the column just entered. Example:
	 * current A, enter B gives exit A, then enter B, and B becomes current.
	 */
	public void logEnterClip(String clipId) {
		logEnterClip2(clipId);
		logStat.curClipId = clipId;
	}

	private void logEnterClip2(String clipId) {
		logExitClip();
		application.getZhiyueModel().log(LoggerProvider.Type.column, LoggerProvider.Action.enter, clipId,
				null, null);
	}

	private void logExitClip() {
		// Nothing is logged in nav mode, and curClipId is then kept, so a later logEnterClip
		// simply overwrites it.
		if (logStat.curClipId != null && !application.isNav()) {
			application.getZhiyueModel().log(LoggerProvider.Type.column, LoggerProvider.Action.exit,
					logStat.curClipId, null, null);
			logStat.curClipId = null;
		}
	}

	/**
	 * Non-static holder, so every MenuAction instance tracks its own current column.
	 */
	private class LogStat {
		String curClipId = null;
	}

}

package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.dormevio.zhiyue.android.api.io.net.UserAgentFormater;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessages;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.service.AppPackage;
import com.dormevio.zhiyue.android.service.BaiduMessageBroadcastReceiver;
import com.dormevio.zhiyue.android.service.HomeKeyEventBroadCastReceiver;
import com.dormevio.zhiyue.android.service.MessageBroadcastReceiver;
import com.dormevio.zhiyue.android.service.MessageNotifyServiceImpl;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ImageCache;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;
import com.dormevio.zhiyue.android.utils.umeng.UmengAdFetcher;
import com.dormevio.zhiyue.android.view.activity.chatting.RealtimeChatting;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.community.CommunityPostActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.dormevio.zhiyue.android.view.activity.vip.NewMessageChecker;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the base app and, after startSubApp, a region's app beside it. Getters without "Base" read
 * the app in use; those with "Base" always read the base app.
 */
public class ZhiyueApplication extends Application {

	/** broadcast within the app when the user's conversations changed */
	public static final String ACTION_CHATTING_TASKS_CHANGED = "com.dormevio.zhiyue.android.action.CHATTING_TASKS_CHANGED";

	// length of the article summaries
	static final int ABSTRACT_SIZE = 60;

	SystemManagers systemManagers;
	HtmlParserImpl htmlParserImpl;
	ImageCache imageCache;
	HttpUtils imageHttpUtils;
	PackageInfo packageInfo;
	AppContext baseAppContext;
	// the app in use: the base app or a region's app
	AppContext appContext;
	ArticleContentTransform articleContentTransform;
	QQSession qqSession;

	DraftManager draftManager;
	UmengAdFetcher umengAdFetcher;

	boolean appStartupSuccess;
	boolean needRefreshMainMenu;
	// another user logged in or out, or the user changed, since a page last showed the user
	boolean userChanged;
	// the user picked another region since the square last loaded its start-up
	boolean regionChanged;

	MessageNotifyServiceImpl noticeServiceImpl;
	AppPackage appPackage;
	NewMessageChecker newMessageChecker;
	// the activities started, and the one in front
	int startedActivities;
	Activity inUseActivity;
	// the conversation open in front, and who hears of its new messages
	String chattingWith;
	RealtimeChatting.NewMessageListener chattingListener;

	@Override
	public void onCreate() {
		super.onCreate();
		systemManagers = new SystemManagers(this);
		htmlParserImpl = new HtmlParserImpl(ABSTRACT_SIZE);
		imageCache = new ImageCache(new ImageCache.ImageCacheParams(this, ".images"));
		packageInfo = packageInfo();
		UserSettings userSettings = new UserSettings(this, "zhiyue");
		// A host kept in the base settings replaces ZhiyueUrl.host. A blank one leaves the host as
		// it is.
		if (StringUtils.isNotBlank(userSettings.getHost())) {
			ZhiyueUrl.host = userSettings.getHost();
		}
		AppParams appParams = new AppParams(getString(R.string.app_id), getString(R.string.app_ch_name),
				AppParams.AppType.valueOf(getString(R.string.app_type)), AppParams.NavType.valueOf(getString(R.string.nav_type)));
		// Image requests carry a user agent made of the app id and the version name.
		imageHttpUtils = new HttpUtils(UserAgentFormater.format(appParams.appId(), packageInfo.versionName), null);
		baseAppContext = createAppContext(null, appParams, userSettings);
		appContext = baseAppContext;
		// createScopedImageFetcher reads imageCache and imageHttpUtils, so this must come after
		// both are set.
		articleContentTransform = new ArticleContentTransform(createScopedImageFetcher());
		// qqSession stays null when qq_key is blank, so callers of getQqSession must check for
		// null.
		if (StringUtils.isNotBlank(getBaseQQKey())) {
			qqSession = new QQSession(getBaseQQKey());
		}
		appPackage = new AppPackage(appParams.appChName());
		noticeServiceImpl = new MessageNotifyServiceImpl(this, userSettings);
		// The checker is given the model of appContext, so it must come after appContext is set.
		newMessageChecker = new NewMessageChecker(this, getZhiyueModel());
		registerActivityLifecycleCallbacks(new InUse());
		HomeKeyEventBroadCastReceiver.register(this);
	}

	/**
	 * The app is in use while one of its activities is started; coming into use wakes the
	 * new message checker.
	 */
	class InUse implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityStarted(Activity activity) {
			// Only the step from 0 to 1 wakes the checker. Going from A to B starts B before A
			// stops, so the count runs 1, 2, 1 and there is no second wake.
			if (startedActivities++ == 0) {
				wakeUpNewMessageChecker();
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
			inUseActivity = activity;
		}

		@Override
		public void onActivityPaused(Activity activity) {
			// Only the same activity's pause clears it, so a pause from another activity leaves
			// the front one set.
			if (inUseActivity == activity) {
				inUseActivity = null;
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			startedActivities--;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}

	private AppContext createAppContext(AppContext parent, AppParams appParams, UserSettings userSettings) {
		// This is the same ANDROID_ID that getWebviewHeader sends as "device".
		String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// A region app's model gets the base app id as its parent id; the base model gets null.
		ZhiyueModel model = new ZhiyueModel(appParams.appId(), device, packageInfo.versionName, "" + packageInfo.versionCode,
				parent == null ? null : parent.getAppParams().appId(), false, false, systemManagers, userSettings,
				htmlParserImpl, false, null);
		return new AppContext(parent, appParams, userSettings, model, this);
	}

	/**
	 * Puts a region's app in use; it is a media app of its own, run beside the base app.
	 */
	public void startSubApp(String appId) {
		// The parent is always the base context, so region apps never nest. Each region keeps its
		// own settings file, "zhiyue_" + appId, apart from the base "zhiyue".
		appContext = createAppContext(baseAppContext, new AppParams(appId, getBaseAppParams().appChName(),
				AppParams.AppType.MEDIA, getBaseAppParams().navType()), new UserSettings(this, "zhiyue_" + appId));
		// the checker counts the messages of the app in use
		newMessageChecker.stop();
		newMessageChecker = new NewMessageChecker(this, getZhiyueModel());
		// When no activity is started, the next activity start wakes the new checker instead.
		if (isAppInUse()) {
			wakeUpNewMessageChecker();
		}
	}

	private PackageInfo packageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so a miss is treated as a broken state.
			throw new IllegalStateException(e);
		}
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public ZhiyueModel getZhiyueModel() {
		return appContext.getZhiyueModel();
	}

	/** the model of the base app, also while a region's app is in use */
	public ZhiyueModel getBaseZhiyueModel() {
		return baseAppContext.getZhiyueModel();
	}

	public UserSettings getUserSettings() {
		return appContext.getUserSettings();
	}

	/** the settings of the base app, also while a region's app is in use */
	public UserSettings getBaseUserSettings() {
		return baseAppContext.getUserSettings();
	}

	// ---- push ----

	public MessageNotifyServiceImpl getNoticeServiceImpl() {
		return noticeServiceImpl;
	}

	public AppPackage getAppPackage() {
		return appPackage;
	}

	/** whether a push for the app id is the app's: the base app's or the region app's in use */
	public boolean inchargeAppId(String appId) {
		return StringUtils.equals(appId, getDefaultAppId()) || StringUtils.equals(appId, getAppId());
	}

	/**
	 * A push came: the app takes pushes from one client (push_vendor), the other one's
	 * receiver is turned off.
	 */
	public void stopUnusedPush() {
		// push_vendor "baidu" disables MessageBroadcastReceiver; any other value disables
		// BaiduMessageBroadcastReceiver. DONT_KILL_APP keeps the running process alive.
		Class<?> unused = "baidu".equals(getString(R.string.push_vendor)) ? MessageBroadcastReceiver.class
				: BaiduMessageBroadcastReceiver.class;
		getPackageManager().setComponentEnabledSetting(new ComponentName(this, unused),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}

	/** the activity in front, null when none is */
	public Activity getInUserActivity() {
		return inUseActivity;
	}

	public boolean isAppInUse() {
		return startedActivities > 0;
	}

	// ---- new messages ----

	/** checks for new messages now, and every while after (NewMessageChecker) */
	public synchronized void wakeUpNewMessageChecker() {
		// A scheduled checker has its next check brought forward. Otherwise checkCycle starts the
		// cycle.
		if (newMessageChecker.isScheduled()) {
			newMessageChecker.wakeUp();
		} else {
			newMessageChecker.checkCycle();
		}
	}

	public synchronized void stopNewMessageChecker() {
		newMessageChecker.stop();
	}

	/** the conversation open in front (null: none), and who hears of its new messages */
	public void setChattingWith(String taskId, RealtimeChatting.NewMessageListener listener) {
		chattingWith = taskId;
		chattingListener = listener;
	}

	public boolean isChattingWith(String taskId) {
		// A null taskId never matches, even when no conversation is open.
		return taskId != null && taskId.equals(chattingWith);
	}

	/** a push says the open conversation has new messages */
	public void onNewChattingMessage() {
		// The listener is read once, so a setChattingWith(null, null) between the check and the
		// call cannot null it.
		RealtimeChatting.NewMessageListener listener = chattingListener;
		if (listener != null) {
			listener.onNewMessage();
		}
	}

	/** the user's conversations changed: the screens listing them hear it */
	public void onChattingTaskListChanged() {
		// setPackage keeps the broadcast inside this app.
		sendBroadcast(new Intent(ACTION_CHATTING_TASKS_CHANGED).setPackage(getPackageName()));
	}

	/** the newest message of the conversation the app holds, null before it was loaded */
	public String getMpListNext(String userId, String taskId) {
		ChattingMessages messages = getZhiyueModel().getChattingMessageManagers().getManagers(userId)
				.grabMessageManager(taskId).getChattingMessages();
		return messages == null ? null : messages.getNext();
	}

	public SystemManagers getSystemManager() {
		return systemManagers;
	}

	public AppParams getBaseAppParams() {
		return baseAppContext.getAppParams();
	}

	/**
	 * The parameters the server holds for the app in use.
	 */
	public BuildParam getAppParams() {
		return getZhiyueModel().getBuildParam();
	}

	// the app's ids on WeChat and QQ
	public String getBaseWxKey() {
		return getString(R.string.wx_key);
	}

	public String getBaseQQKey() {
		return getString(R.string.qq_key);
	}

	public QQSession getQqSession() {
		return qqSession;
	}

	/**
	 * The headers the in-app browser sends with each page, as the app's API calls carry them.
	 */
	public Map<String, String> getWebviewHeader() {
		Map<String, String> header = new HashMap<String, String>();
		header.put("app", getAppId());
		// "ver" carries versionCode, not versionName.
		header.put("device", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		header.put("ver", "" + packageInfo.versionCode);
		// Only a region app sends "portal", holding the base app id.
		if (isSubApp()) {
			header.put("portal", getDefaultAppId());
		}
		return header;
	}

	public ArticleContentTransform getArticleContentTransform() {
		return articleContentTransform;
	}

	public String getAppId() {
		return appContext.getAppParams().appId();
	}

	public String getDefaultAppId() {
		return getBaseAppParams().appId();
	}

	public boolean isSubApp() {
		return appContext.getParentContext() != null;
	}

	public AppParams.AppType getAppType() {
		return appContext.getAppParams().appType();
	}

	public AppParams.NavType getNavType() {
		return appContext.getAppParams().navType();
	}

	public boolean isNav() {
		return getNavType() == AppParams.NavType.NAV;
	}

	public boolean isFixNav() {
		return getNavType() == AppParams.NavType.FIX;
	}

	/** the screen a new community post is written on */
	public Class<?> getPostNewActivity() {
		return CommunityPostActivity.class;
	}

	/** the drafts, read from the store on first use */
	public synchronized DraftManager getDraftManager() {
		if (draftManager == null) {
			draftManager = new DraftManager(getZhiyueModel());
		}
		return draftManager;
	}

	// the ads beside articles, as the app is built (res/values/reading.xml)
	public boolean showAd() {
		return getResources().getBoolean(R.bool.show_ad);
	}

	public AppParams.AdType getAdType() {
		// valueOf throws when ad_type names no AdType constant.
		return AppParams.AdType.valueOf(getString(R.string.ad_type));
	}

	public String getAdSlot() {
		return getString(R.string.ad_slot);
	}

	/** the Umeng ads of the app's slot, fetched from the first use on */
	public synchronized UmengAdFetcher getUmengAdFetcher() {
		if (umengAdFetcher == null) {
			umengAdFetcher = new UmengAdFetcher(this, getAdSlot());
		}
		return umengAdFetcher;
	}

	// whether an editor's note on an article names the editor
	public boolean showNoteUser() {
		return getResources().getBoolean(R.bool.show_note_user);
	}

	// images in articles and replies are loaded: the app has no setting to save data on them
	public boolean isArticleNeedImage() {
		return true;
	}

	public DisplayMetrics getDisplayMetrics() {
		return systemManagers.getDisplayMetrics();
	}

	public String getAppChName() {
		return getBaseAppParams().appChName();
	}

	// how the app's lists show articles unless a column says otherwise
	public CardLink.ShowType getDefaultShowType() {
		// CARD is passed as the fallback for a default_show_type value that names no type.
		return CardLink.ShowType.getType(getResources().getInteger(R.integer.default_show_type), CardLink.ShowType.CARD);
	}

	public HtmlParserImpl getHtmlParserImpl() {
		return htmlParserImpl;
	}

	public ZhiyueScopedImageFetcher createScopedImageFetcher() {
		return new ZhiyueScopedImageFetcher(new ZhiyueImageFetcher(imageCache, imageHttpUtils));
	}

	// the QR scanner: the page an unknown code is looked up on (blank: none), and whether it opens region apps
	public String getBarUrl() {
		return getString(R.string.bar_url);
	}

	public boolean isQrSupportApp() {
		return getResources().getBoolean(R.bool.qr_support_app);
	}

	// whether taking a coupon wants a phone bound (by SMS) to the user, as the app is built
	public boolean isEnableSMS() {
		return getResources().getBoolean(R.bool.enable_sms);
	}

	/** what sharing the app in use sends */
	public AppShareMaker getAppShareMaker() {
		// A new maker is built on each call.
		return new AppShareMaker(getZhiyueModel(), articleContentTransform, appContext.getAppParams().appChName());
	}

	/** what sharing the base app sends */
	public AppShareMaker getBaseAppShareMaker() {
		return new AppShareMaker(getBaseZhiyueModel(), articleContentTransform, getBaseAppParams().appChName());
	}

	/** what the app calls a user's address ("小区", "地址"...), as the server sets it */
	public String getAddrText() {
		return getAppParams() == null ? null : getAppParams().getAddrText();
	}

	public AppParams.ArticleShareStat articleShareStat() {
		// Without server parameters, sharing counts as open.
		return getAppParams() != null && getAppParams().isArticleShareClosed() ? AppParams.ArticleShareStat.ALL_CLOSE : AppParams.ArticleShareStat.OPEN;
	}

	/** whether a like is shared to the user's SNS accounts too */
	public boolean autoShare() {
		// Auto share needs article sharing open and the user's own setting on.
		return articleShareStat() != AppParams.ArticleShareStat.ALL_CLOSE && getUserSettings().isAutoShareLike();
	}

	public Class<?> getCurMainActivity() {
		return MainFrameActivity.class;
	}

	public void setAppStartupSuccess(boolean appStartupSuccess) {
		this.appStartupSuccess = appStartupSuccess;
	}

	/** whether the start-up ran through (false when the splash timed out before it did) */
	public boolean isAppStartupSuccess() {
		return appStartupSuccess;
	}

	public boolean isRegionChanged() {
		return regionChanged;
	}

	public void setRegionChanged(boolean regionChanged) {
		this.regionChanged = regionChanged;
	}

	public void setNeedRefreshMainMenu(boolean needRefreshMainMenu) {
		this.needRefreshMainMenu = needRefreshMainMenu;
	}

	/**
	 * Another user logged in or out: what was loaded for the last one goes.
	 */
	public void onUserChanged() {
		userChanged = true;
		// The clear is keyed by the user id the model holds at this call.
		getZhiyueModel().clearOnUserChanged(getZhiyueModel().getUserId());
	}

	/** whether the user changed since a page last showed the user (clearUserChanged) */
	public boolean isUserChanged() {
		return userChanged;
	}

	public void clearUserChanged() {
		userChanged = false;
	}

	// as the app is built (res/values/main.xml): back on the main frame ends the app at once, without
	// asking for a second one
	public boolean finishOnBack() {
		return getResources().getBoolean(R.bool.finish_on_back);
	}

	// chat opens the list of the user's conversations, not the app's one chat
	public boolean isMpList() {
		return getResources().getBoolean(R.bool.mp_list);
	}

	// the more page offers publishing an article (to those allowed, AdminAuthorCheck)
	public boolean showPublish() {
		return getResources().getBoolean(R.bool.show_publish);
	}

	/** the query a plugin's own page gets: the app and the user it is opened for */
	public String getUrlDefaultParam() {
		String userId = getZhiyueModel().getUserId();
		// A user id of null is sent empty, e.g. "appId=a1&userId=".
		return "appId=" + getAppId() + "&userId=" + (userId == null ? "" : userId);
	}

	/**
	 * Quits the app from its last activity.
	 */
	public void finish(Activity activity) {
		// The logger is closed before the last activity finishes.
		getZhiyueModel().closeLogger();
		activity.finish();
	}
}

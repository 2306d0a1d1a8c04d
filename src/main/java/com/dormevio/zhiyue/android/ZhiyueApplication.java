package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.dormevio.zhiyue.android.api.io.net.UserAgentFormater;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ImageCache;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;
import com.dormevio.zhiyue.android.utils.umeng.UmengAdFetcher;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;

import java.util.HashMap;
import java.util.Map;

public class ZhiyueApplication extends Application {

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

	@Override
	public void onCreate() {
		super.onCreate();
		systemManagers = new SystemManagers(this);
		htmlParserImpl = new HtmlParserImpl(ABSTRACT_SIZE);
		imageCache = new ImageCache(new ImageCache.ImageCacheParams(this, ".images"));
		packageInfo = packageInfo();
		UserSettings userSettings = new UserSettings(this, "zhiyue");
		if (StringUtils.isNotBlank(userSettings.getHost())) {
			ZhiyueUrl.host = userSettings.getHost();
		}
		AppParams appParams = new AppParams(getString(R.string.app_id), getString(R.string.app_ch_name),
				AppParams.AppType.valueOf(getString(R.string.app_type)), AppParams.NavType.valueOf(getString(R.string.nav_type)));
		imageHttpUtils = new HttpUtils(UserAgentFormater.format(appParams.appId(), packageInfo.versionName), null);
		baseAppContext = createAppContext(null, appParams, userSettings);
		appContext = baseAppContext;
		articleContentTransform = new ArticleContentTransform(createScopedImageFetcher());
		if (StringUtils.isNotBlank(getBaseQQKey())) {
			qqSession = new QQSession(getBaseQQKey());
		}
	}

	private AppContext createAppContext(AppContext parent, AppParams appParams, UserSettings userSettings) {
		String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		ZhiyueModel model = new ZhiyueModel(appParams.appId(), device, packageInfo.versionName, "" + packageInfo.versionCode,
				parent == null ? null : parent.getAppParams().appId(), false, false, systemManagers, userSettings,
				htmlParserImpl, false, null);
		return new AppContext(parent, appParams, userSettings, model, this);
	}

	/**
	 * Puts a region's app in use; it is a media app of its own, run beside the base app.
	 */
	public void startSubApp(String appId) {
		appContext = createAppContext(baseAppContext, new AppParams(appId, getBaseAppParams().appChName(),
				AppParams.AppType.MEDIA, getBaseAppParams().navType()), new UserSettings(this, "zhiyue_" + appId));
	}

	private PackageInfo packageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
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
		header.put("device", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		header.put("ver", "" + packageInfo.versionCode);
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

	/** what sharing the app in use sends */
	public AppShareMaker getAppShareMaker() {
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
		return getAppParams().isArticleShareClosed() ? AppParams.ArticleShareStat.ALL_CLOSE : AppParams.ArticleShareStat.OPEN;
	}

	/** whether a like is shared to the user's SNS accounts too */
	public boolean autoShare() {
		return articleShareStat() != AppParams.ArticleShareStat.ALL_CLOSE && getUserSettings().isAutoShareLike();
	}

	public Class<?> getCurMainActivity() {
		return MainFrameActivity.class;
	}

	public void setAppStartupSuccess(boolean appStartupSuccess) {
		this.appStartupSuccess = appStartupSuccess;
	}

	public void setNeedRefreshMainMenu(boolean needRefreshMainMenu) {
		this.needRefreshMainMenu = needRefreshMainMenu;
	}

	/**
	 * Another user logged in or out: what was loaded for the last one goes.
	 */
	public void onUserChanged() {
		getZhiyueModel().clearOnUserChanged(getZhiyueModel().getUserId());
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
		return "appId=" + getAppId() + "&userId=" + (userId == null ? "" : userId);
	}

	/**
	 * Quits the app from its last activity.
	 */
	public void finish(Activity activity) {
		getZhiyueModel().closeLogger();
		activity.finish();
	}
}

/*
 * Gives the app one object for its server calls and the local caches that sit next to them. The
 * constructor builds a single ZhiyueService from the app, device, version, portal, VIP and secret
 * values. It then builds a set of providers around that service and the shared SystemManagers;
 * DraftProvider is the one built without the service. Most methods pass their arguments straight
 * to the service, which means a direct network request, or to a provider that takes an ExcuteType,
 * including LOCAL, to choose how it gets its data. Login, logout, startup and member creation send
 * the returned AppStartup through preProcessAppStartup, which writes its parts into the provider
 * stores. Profile and region updates call the server, then patch the locally stored user and store
 * it again.
 */
package com.dormevio.zhiyue.android.api;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.BlockedUserList;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MetaWithContent;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.api.provider.AppClipProvider;
import com.dormevio.zhiyue.android.api.provider.AppShareTextProvider;
import com.dormevio.zhiyue.android.api.provider.AudioProvider;
import com.dormevio.zhiyue.android.api.provider.BuildParamProvider;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.api.provider.CoverProvider;
import com.dormevio.zhiyue.android.api.provider.CssProvider;
import com.dormevio.zhiyue.android.api.provider.DraftProvider;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.api.provider.MessagesProvider;
import com.dormevio.zhiyue.android.api.provider.MpListProvider;
import com.dormevio.zhiyue.android.api.provider.PersonalMessagesProvider;
import com.dormevio.zhiyue.android.api.provider.PortalAppsProvider;
import com.dormevio.zhiyue.android.api.provider.RegionsProvider;
import com.dormevio.zhiyue.android.api.provider.SpProvider;
import com.dormevio.zhiyue.android.api.provider.UserArticleReverseProvider;
import com.dormevio.zhiyue.android.api.provider.UserExtensionProvider;
import com.dormevio.zhiyue.android.api.provider.UserFeedProvider;
import com.dormevio.zhiyue.android.api.provider.UserInfoProvider;
import com.dormevio.zhiyue.android.api.provider.UserLikedProvider;
import com.dormevio.zhiyue.android.api.provider.UserPostsProvider;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;
import com.dormevio.zhiyue.android.model.meta.app.BookmarkApps;
import com.dormevio.zhiyue.android.model.meta.app.PortalAll;
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMetas;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.image.QiniuMeta;
import com.dormevio.zhiyue.android.model.meta.image.QiniuUploadResult;
import com.dormevio.zhiyue.android.model.meta.message.Messages;
import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductPostMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderTypeMetas;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.Message2MeListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.model.meta.region.PortalStartup;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.WxAccessToken;
import com.dormevio.zhiyue.android.model.meta.user.WxUserInfo;
import com.dormevio.zhiyue.android.service.draft.Utils;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * Holds no mutable state of its own: every field is final and set once in the constructor, so VIP
 * flags, user agent and similar settings live inside zhiyueService.
 */
public class ZhiyueApi {

	/**
	 * The one service instance handed to the providers; setIsVip and resetUserAgent change this
	 * same object, which the providers were given by reference.
	 */
	final ZhiyueService zhiyueService;

	/**
	 * Each provider pairs this service with systemManagers; methods that cache or read stored data
	 * go through these instead of calling zhiyueService directly.
	 */
	final AppClipProvider appClipProvider;
	final CoverProvider coverProvider;
	final UserFeedProvider userFeedProvider;
	final PersonalMessagesProvider personalMessagesProvider;
	final DraftProvider draftProvider;
	final UserInfoProvider userInfoProvider;
	final UserLikedProvider userLikeProvider;
	final UserPostsProvider userPostsProvider;
	final UserArticleReverseProvider userArticleReverseProvider;
	final ContribProvider contribProvider;
	final AudioProvider audioProvider;
	final CssProvider cssProvider;
	final BuildParamProvider buildParamProvider;
	final MpListProvider mpListProvider;
	final PortalAppsProvider portalAppsProvider;
	final AppShareTextProvider appShareTextProvider;
	final LoggerProvider loggerProvider;
	final MessagesProvider messagesProvider;
	final SpProvider spProvider;
	final RegionsProvider regionsProvider;
	final UserExtensionProvider userExtensionProvider;

	/**
	 * The first eight request-identity values only configure the service; secret goes to the
	 * service alone, and userSettings reaches only BuildParamProvider.
	 */
	public ZhiyueApi(String app, String device, String version,
	        String cuttVersion, String portal, boolean isVip,
	        boolean vipBaned, SystemManagers systemManagers,
	        UserSettings userSettings, String secret) {
		// Built first because every provider below except DraftProvider takes it as a constructor
		// argument.
		zhiyueService = new ZhiyueService(app, device, version, cuttVersion,
		        portal, isVip, vipBaned, secret);

		appClipProvider = new AppClipProvider(systemManagers, zhiyueService);
		coverProvider = new CoverProvider(systemManagers, zhiyueService);
		userFeedProvider = new UserFeedProvider(systemManagers, zhiyueService);
		// PersonalMessagesProvider and MpListProvider take the service before systemManagers, the
		// reverse of the other providers, so keep the order when editing these calls.
		personalMessagesProvider = new PersonalMessagesProvider(zhiyueService,
		        systemManagers);
		// Gets no service: it only reads and writes draft text, and getDraftHistory parses that
		// text with the service's meta parser instead.
		draftProvider = new DraftProvider(systemManagers);
		userInfoProvider = new UserInfoProvider(systemManagers, zhiyueService);
		userLikeProvider = new UserLikedProvider(systemManagers, zhiyueService);
		userPostsProvider = new UserPostsProvider(systemManagers,
		        zhiyueService);
		userArticleReverseProvider = new UserArticleReverseProvider(
		        systemManagers, zhiyueService);
		contribProvider = new ContribProvider(systemManagers, zhiyueService);
		audioProvider = new AudioProvider(systemManagers, zhiyueService);
		cssProvider = new CssProvider(systemManagers, zhiyueService);
		// The only provider given userSettings as well as the service.
		buildParamProvider = new BuildParamProvider(systemManagers,
		        userSettings, zhiyueService);
		mpListProvider = new MpListProvider(zhiyueService, systemManagers);
		portalAppsProvider = new PortalAppsProvider(systemManagers,
		        zhiyueService);
		appShareTextProvider = new AppShareTextProvider(systemManagers,
		        zhiyueService);
		loggerProvider = new LoggerProvider(systemManagers, zhiyueService);
		messagesProvider = new MessagesProvider(systemManagers, zhiyueService);
		spProvider = new SpProvider(systemManagers, zhiyueService);
		regionsProvider = new RegionsProvider(systemManagers, zhiyueService);
		userExtensionProvider = new UserExtensionProvider(systemManagers,
		        zhiyueService);
	}

	/**
	 * 用户显示广告事件
	 */
	public ActionMessage commitUserShow(String type, String adId)
	        throws HttpException, DataParserException {
		// A direct network call with no caching; the ActionMessage and both checked exceptions
		// come unchanged from the service.
		return zhiyueService.commitUserShow(type, adId);
	}

	/**
	 * 用户点击广告事件
	 */
	public ActionMessage commitUserClick(String type, String num,
	        String articleId, String imageId) throws HttpException,
	        DataParserException {
		// The four click fields are passed as strings exactly as given, with no checks or
		// conversions here.
		return zhiyueService
		        .commitUserClick(type, num, articleId, imageId);
	}

	/**
	 * 发送短信前的埋点
	 */
	public ActionMessage traceSMS(String process, String step, String num,
	        String act) throws HttpException, DataParserException {
		return zhiyueService.traceSMS(process, step, num, act);
	}

	/**
	 * Sends one key and value pair to the server; nothing is stored locally.
	 */
	public ActionMessage commitSetting(String key, String value)
	        throws HttpException, DataParserException {
		return zhiyueService.commitSetting(key, value);
	}

	// ---Logger---
	public void log(LoggerProvider.Type type, LoggerProvider.Action action,
	        String id, LoggerProvider.Target target,
	        LoggerProvider.Result result) {
		// The logger methods below all share this one loggerProvider, so log, closeLogger,
		// stopBackgroundPost and tryPost act on the same instance.
		loggerProvider.log(type, action, id, target, result);
	}

	public void closeLogger() {
		loggerProvider.close();
	}

	public void stopBackgroundPost() {
		loggerProvider.stopBackgroundPost();
	}

	public boolean tryPost() throws FileNotFoundException, HttpException,
	        DataParserException {
		// Returns the provider's boolean unchanged, and its FileNotFoundException, HttpException
		// and DataParserException all reach the caller.
		return loggerProvider.tryPost();
	}

	// ---Logger---

	// ---ShareText---
	public AppShareText getAppShareText(
	        ContentProviderTemplateMethod.ExcuteType excuteType)
	        throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		// The ExcuteType is passed through, so this method does not choose between local and
		// network data itself.
		return appShareTextProvider.getAppShareText(excuteType);
	}

	// ---ShareText---

	public void resetUserAgent(String userAgent) {
		// Changes the shared service, so the new agent applies to this object and to the providers
		// that hold the same service reference.
		zhiyueService.resetUserAgent(userAgent);
	}

	// ---Portal Apps---
	public PortalApps getPortalApps(
	        ContentProviderTemplateMethod.ExcuteType excuteType, String offst,
	        String size) throws NetworkUnusableException, IOException,
	        HttpException, DataParserException {
		// The offset and size strings are passed unchanged; no parsing or range check happens
		// here.
		return portalAppsProvider.getPortalApps(excuteType, offst, size);
	}

	public PortalAll getPortalAll(
	        ContentProviderTemplateMethod.ExcuteType excuteType)
	        throws NetworkUnusableException, IOException, HttpException,
	        DataParserException {
		return portalAppsProvider.getPortalAll(excuteType);
	}

	public List<AppInfo> searchApp(String keyword, String offset)
	        throws HttpException, DataParserException,
	        UnsupportedEncodingException {
		// The keyword is encoded further down, which is where UnsupportedEncodingException can
		// come from.
		return portalAppsProvider.searchApp(keyword, offset);
	}

	// ---Portal Apps---

	// ---Mp & Chatting List---
	public ActionMessage mpSetPushUrl(String taskId, String on)
	        throws HttpException, DataParserException {
		// The on flag is a string and is forwarded as given.
		return zhiyueService.mpSetPushUrl(taskId, on);
	}

	public void storeMpList(String taskId, MpMessageListBvo mpMessageListBvo,
	        String userId) throws IOException,
	        JsonFormaterException {
		// The message list is stored under both taskId and userId, so reads must use the same pair
		// to find it.
		mpListProvider.storeMpList(taskId, mpMessageListBvo, userId);
	}

	public void storeChattingList(String userId, String chattingList)
	        throws IOException {
		// Stores the chatting list as a raw string; parsing happens only later, in
		// readChattingList.
		mpListProvider.storeChattingList(userId, chattingList);
	}

	public ChattingTasksWithDiscover readChattingList(String userId)
	        throws IOException, DataParserException {
		// Parses what storeChattingList wrote, so unreadable stored text surfaces here as
		// DataParserException.
		return mpListProvider.readChattingList(userId);
	}

	/** the user's conversations as the server lists them (mp/last) */
	public String getChattingList() throws HttpException {
		// Returns the unparsed response string, the same type storeChattingList accepts, so the
		// result can be stored without conversion.
		return zhiyueService.getMpLast();
	}

	public MpMessageListBvo getMpList(
	        ContentProviderTemplateMethod.ExcuteType excuteType, String before,
	        String after, int size, String userId, String taskId)
	        throws NetworkUnusableException, IOException, HttpException,
	        DataParserException {
		// before, after and size are forwarded unchanged alongside userId and taskId, so paging is
		// handled entirely inside mpListProvider.
		return mpListProvider.getMpList(excuteType, before, after, size, userId,
		        taskId);
	}
	public MpMessageBvo uploadMpText(String text, String next, String taskId)
	        throws NetworkUnusableException, IOException, HttpException,
	        DataParserException {
		// Text, sticker and audio uploads go through mpListProvider, while the image upload below
		// calls the service directly.
		return mpListProvider.uploadMpText(text, next, taskId);
	}

	public MpMessageBvo uploadMpSticker(String next, String taskId,
	        Sticker sticker) throws HttpException, NetworkUnusableException,
	        DataParserException, IOException {
		return mpListProvider.uploadMpSticker(next, taskId, sticker);
	}

	public MpMessageBvo uploadMpImage(String imageId, String next, String taskId)
	        throws HttpException, DataParserException {
		// Takes an image id rather than a file, and bypasses mpListProvider.
		return zhiyueService.uploadMpImage(imageId, next, taskId);
	}

	public MpMessageBvo uploadMpAudio(String audioFile, int len, String next,
	        String taskId) throws NetworkUnusableException, IOException,
	        HttpException, DataParserException {
		// The audio path and its length len are forwarded as given.
		return mpListProvider.uploadMpAudio(audioFile, len, next, taskId);
	}

	// ---Mp & Chatting List---

	public ActionMessage confirmContrib(String contribId, String clipId,
	        String title, String text, String note, String tagId)
	        throws HttpException, DataParserException {
		// Sends all six contribution fields in one request; nothing is cached here.
		return zhiyueService.confirmContrib(contribId, clipId, title, text,
		        note, tagId);
	}

	public ActionMessage destoryContrib(String contribId) throws HttpException,
	        DataParserException {
		// Forwards to the service under the same spelling, so the name must match there.
		return zhiyueService.destoryContrib(contribId);
	}
	public void setIsVip(boolean isVip) {
		// Writes the VIP flag into the shared service; isVipBaned below reads state from that same
		// object.
		zhiyueService.setIsVip(isVip);
	}

	public boolean isVipBaned() {
		return zhiyueService.isVipBaned();
	}
	public AppStartup logout(String pArg) throws HttpException,
	        DataParserException {
		// A logout response goes through the same caching step as login, so the stores are
		// overwritten with whatever the logout AppStartup contains.
		AppStartup appStartup = zhiyueService.logout(pArg);
		preProcessAppStartup(appStartup);
		return appStartup;
	}
	public AppStartup login(String username, String psw, String pArg)
	        throws HttpException, DataParserException {
		// Caching runs first, so the stores are updated even when the auth check below does not
		// pass.
		AppStartup appStartup = zhiyueService.login(username, psw, pArg);
		preProcessAppStartup(appStartup);

		// The null check matters because preProcessAppStartup accepts null but getAuth would not;
		// the VIP ban state is reset only when auth is exactly 0, and for example auth 1 leaves it
		// unchanged.
		if ((appStartup != null) && (appStartup.getAuth() == 0)) {
			zhiyueService.resetVipBined();
		}

		return appStartup;
	}
	/**
	 * Copies each non-null part of a startup response into its provider store. Each part has its
	 * own try block, so a serialization or IO failure in one part skips only that part and never
	 * stops the login or startup that called it. The user id and app id are picked up along the
	 * way and used by later parts, so the order of these blocks matters.
	 */
	private void preProcessAppStartup(AppStartup appStartup) {
		if (appStartup == null) {
			return;
		}

		// Stays null when the response has no user, and that null is then passed on as the owner
		// of the stored contributions.
		String userId = null;
		VoUserMe voUserMe = appStartup.getUser();
		if (voUserMe != null) {
			userId = voUserMe.getUserId();
			try {
				// The user is written out as JSON text before storing; if that fails, the
				// previously stored user info is left as it was.
				String user = JsonWriter.writeValue(voUserMe);
				userInfoProvider.storeUserInfo(user);
			} catch (JsonFormaterException e) {
				// ignore.
			}
		}
		List<ClipMeta> columns = appStartup.getColumns();
		if (columns != null) {
			try {
				// Columns are serialized as one JSON list, the same format storeAppClips writes.
				String clipMeta = JsonWriter.writeValue(columns);
				appClipProvider.storeClipList(clipMeta);
			} catch (JsonFormaterException | IOException e) {
				// ignore.
			}
		}

		VoCss css = appStartup.getCss();
		// Only the article stylesheet is stored; a css object without an article part is skipped
		// entirely.
		if ((css != null) && (css.getArticle() != null)) {
			try {
				cssProvider.storeCss(css.getArticle());
			} catch (IOException e) {
				// ignore io exception.
			}
		}

		VoUserFeeds voUserFeeds = appStartup.getFeed();
		if (voUserFeeds != null) {
			try {
				String feeds = JsonWriter.writeValue(voUserFeeds);
				userFeedProvider.storeUserFeed(feeds);
			} catch (JsonFormaterException | IOException e) {
				// ignore.
			}
		}

		ContribWithUserBvo contribBvo = appStartup.getContrib();
		if (contribBvo != null) {
			try {
				// Contributions are stored as type ALL with a null final argument, under the user
				// id taken above.
				contribProvider.storeContribList(userId, contribBvo,
				        ContribProvider.ContribType.ALL, null);
			} catch (JsonFormaterException | IOException e) {
				// ignore.
			}
		}

		// Starts empty so that resources can still be stored when the response carries no build
		// param.
		String appId = "";
		BuildParam buildParam = appStartup.getBuildParam();
		if (buildParam != null) {
			// Concatenation turns the id into a string, so an id of 42 gives "42".
			appId = "" + buildParam.getId();
			try {
				buildParamProvider.store(buildParam);
			} catch (JsonFormaterException e) {
				// ignore.
				e.printStackTrace();
			}
		}

		AppResourceBvo appRes = appStartup.getResources();
		if (appRes != null) {
			try {
				// Resources are stored under appId, which is still "" if there was no build param,
				// so the key depends on the earlier block.
				buildParamProvider.storeAppRes(appId, appRes);
			} catch (JsonFormaterException e) {
				// ignore.
				e.printStackTrace();
			}
		}
	}
	public BuildParam buildParam(
	        ContentProviderTemplateMethod.ExcuteType excuteType, String appId)
	        throws DataParserException, NetworkUnusableException, IOException,
	        HttpException {
		// Reads with the given ExcuteType; the cached copy it may use is the one
		// preProcessAppStartup wrote.
		return buildParamProvider.load(excuteType, appId);
	}

	public AppResourceBvo appResource(
	        ContentProviderTemplateMethod.ExcuteType excuteType, String appId)
	        throws DataParserException, NetworkUnusableException, IOException,
	        HttpException {
		return buildParamProvider.loadAppResource(excuteType, appId);
	}

	public AppStartup appStartup(String pArg)
	        throws DataParserException, HttpException {
		// Startup gets the same caching as login but no VIP reset afterwards.
		AppStartup appStartup = zhiyueService.appStartup(pArg);
		preProcessAppStartup(appStartup);
		return appStartup;
	}

	public AppVersion appVerion() throws HttpException, DataParserException {
		return zhiyueService.appVerion();
	}

	public boolean getStream(String url, OutputStream outputStream,
	        HttpUtils.GetStreamCallback callback) throws HttpException {
		// Writes into the caller's stream and returns the service's boolean; the callback is
		// passed on for progress reporting.
		return zhiyueService.getStream(url, outputStream, callback);
	}
	public String getCssFileName() {
		return cssProvider.getCssFileName();
	}

	public File getCssFile() throws HttpException, IOException {
		// Unlike getCssFileName, this can reach the network, so it declares HttpException.
		return cssProvider.queryCssFile();
	}

	/**
	 * Declares only IOException, so it works without a network request.
	 */
	public void genLocalCssFile() throws IOException {
		cssProvider.genLocalCssFile();
	}
	public File getAudio(String audioId) throws HttpException {
		// Looks the audio up by id through audioProvider, which also handles uploads below.
		return audioProvider.getAudioFile(audioId);
	}
	/**
	 * 从后台获取七牛信息
	 */
	public QiniuMeta getQiniuInfo() throws HttpException, DataParserException {
		// Asks the server for Qiniu information; nothing is cached here.
		return zhiyueService.getQiniuInfo();
	}

	public QiniuUploadResult uploadQiniuImage(String filename,
	        String key, String token) throws HttpException,
	        DataParserException {
		// This facade does not link the two Qiniu calls, so the caller must supply key and token
		// itself.
		return zhiyueService.uploadQiniuImage(filename, key, token);
	}

	/**
	 * 上传语音
	 */
	public ArticleComment uploadAudio(String fileUrl, String type,
	        String lenSecond, String articleId, String commentId, String text)
	        throws HttpException, DataParserException {
		// The provider returns the server's raw result, which ArticleBuilder.transform converts
		// into the ArticleComment handed back.
		return ArticleBuilder.transform(audioProvider.uploadAudioFile(fileUrl,
		        type, lenSecond, articleId, commentId, text));
	}
	/**
	 * 意见反馈
	 */
	public boolean feedback(String content) throws HttpException,
	        DataParserException {
		// Returns the service's boolean result rather than an ActionMessage.
		return zhiyueService.feedback(content);
	}

	public boolean unbind(String target) throws HttpException,
	        DataParserException {
		// The target string names what to unbind and is passed unchanged.
		return zhiyueService.unbind(target);
	}

	public MetaWithContent<List<VoVendor>> getVendorsWithContent()
	        throws HttpException, DataParserException {
		return zhiyueService.getVendorsWithContent();
	}

	/**
	 * 添加评论
	 */
	public ActionMessage commentArticle(String articleId, String commentId,
	        String text, boolean share, String images)
	        throws HttpException, DataParserException {
		// images is a single string, and share is sent as a flag in the same request.
		return zhiyueService.commentArticle(articleId, commentId, text, share,
		        images);
	}

	/**
	 * 快递踩
	 */
	public LikeResult dislikeArticle(String articleId) throws HttpException,
	        DataParserException {
		// Like, dislike and reset each return a LikeResult straight from the server; no local like
		// state is changed here.
		return zhiyueService.dislikeArticle(articleId);
	}

	/**
	 * 取消快递like or dislike
	 */
	public LikeResult resetArticle(String articleId) throws HttpException,
	        DataParserException {
		return zhiyueService.resetArticle(articleId);
	}

	/**
	 * 快递赞
	 */
	public LikeResult likeArticle(String articleId, boolean likeSync)
	        throws HttpException, DataParserException {
		// likeSync is forwarded as given.
		return zhiyueService.likeArticle(articleId, likeSync);
	}

	/**
	 * 分享快递
	 */
	public VoActionResult shareArticle(String articleId, String target,
	        String text, String imageId) throws HttpException,
	        DataParserException {
		// Shares for articles, coupons and the app differ only in the id and targets they send.
		return zhiyueService.shareArticle(articleId, target, text, imageId);
	}
	/**
	 * 分享优惠券
	 */
	public VoActionResult shareCoupon(String couponId, String target,
	        String text, String imageId) throws HttpException,
	        DataParserException {
		return zhiyueService.shareCoupon(couponId, target, text, imageId);
	}

	/**
	 * 分享app
	 */
	public VoActionResult shareApp(String text, String targets)
	        throws HttpException, DataParserException {
		return zhiyueService.shareApp(text, targets);
	}

	public AppCounts getAppCounts(String lastChattingTime)
	        throws HttpException, DataParserException {
		// lastChattingTime is passed as a string and limits nothing on this side.
		return zhiyueService.getAppCounts(lastChattingTime);
	}
	/**
	 * 获取个人信息
	 */
	public VoUserMe userMe(ContentProviderTemplateMethod.ExcuteType excuteType)
	        throws HttpException, DataParserException,
	        NetworkUnusableException, IOException {
		// Goes through userInfoProvider, which reads the same stored user that the profile-update
		// methods patch.
		return userInfoProvider.getUserMe(excuteType);
	}

	public VoUserMe getUser(String userId,
	        ContentProviderTemplateMethod.ExcuteType excuteType)
	        throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		return userInfoProvider.getUser(userId, excuteType);
	}

	public MetaWithContent<VoUserMe> userMeWithContent() throws HttpException,
	        DataParserException {
		// Bypasses userInfoProvider, so this call neither reads nor updates the cached user.
		return zhiyueService.userMeWithContent();
	}

	/**
	 * 投稿征稿
	 */
	public ActionMessage postContribute(String text, String imgId,
	        String loc, String targets) throws HttpException,
	        DataParserException {
		// Creating and updating contributions go straight to the server; the contribution list
		// cached at startup is not refreshed by these calls.
		return zhiyueService.postContribute(text, imgId, loc, targets);
	}

	public ActionMessage updateContribute(String id, String text,
	        String imgId, String loc, String targets) throws HttpException,
	        DataParserException {
		return zhiyueService.updateContribute(id, text, imgId, loc, targets);
	}

	public ContribWithUserBvo getContribListWithContent(String uid,
	        ContentProviderTemplateMethod.ExcuteType ioType, String offset,
	        String size, ContribProvider.ContribType type, String sort,
	        String filter) throws HttpException, DataParserException,
	        NetworkUnusableException, IOException {
		// ioType is passed as the provider's ExcuteType, along with paging, sort and filter
		// strings.
		return contribProvider.getContribList(uid, ioType, offset, size,
		        type, sort, filter);
	}

	public ContribMessageListBvo getContribMessage(
	        ContentProviderTemplateMethod.ExcuteType ioType, String offset,
	        String size, String since, String isNew)
	        throws NetworkUnusableException, IOException, HttpException,
	        DataParserException {
		return contribProvider.getContribMessage(ioType, offset, size, since,
		        isNew);
	}

	public ActionMessage markContribRead(String id) throws HttpException,
	        DataParserException {
		// Routed through contribProvider rather than the service.
		return contribProvider.markContribRead(id);
	}

	public BlockedUserList getBlockedUserList(
	        ContentProviderTemplateMethod.ExcuteType ioType, String offset,
	        String size) throws NetworkUnusableException, IOException,
	        HttpException, DataParserException {
		return contribProvider.getBlockedUserList(ioType, offset, size);
	}

	public ActionMessage contribBlock(String uid) throws HttpException,
	        DataParserException {
		// Blocking and unblocking go straight to the service, so the blocked list that
		// contribProvider serves is not changed by these calls.
		return zhiyueService.contribBlock(uid);
	}

	public ActionMessage contribRemoveBlock(String uid) throws HttpException,
	        DataParserException {
		return zhiyueService.contribRemoveBlock(uid);
	}

	public VoArticleDetail getArticleDetail(String articleId)
	        throws DataParserException, HttpException {
		// Returns the parsed detail, while the method below returns the same data as a JSON
		// string.
		return zhiyueService.getArticleDetail(articleId);
	}

	public String getArticleDetailJSONFromId(String articleId)
	        throws DataParserException, HttpException {
		return zhiyueService.getArticleDetailJSONFromId(articleId);
	}

	/**
	 * 评论投票
	 */
	public ActionMessage infoComment(String commentId, int type)
	        throws HttpException, DataParserException {
		// type is the vote sent for the comment, an int passed unchanged.
		return zhiyueService.infoComment(commentId, type);
	}

	/**
	 * 获取个人信息流
	 */
	public VoUserFeeds getUserFeeds(String offset,
	        ContentProviderTemplateMethod.ExcuteType excuteType,
	        ContentProviderTemplateMethod.ExcuteTrace trace)
	        throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		// trace is passed along with the ExcuteType and offset; the cached feed may be the one
		// written at startup.
		return userFeedProvider.getUserFeed(offset, excuteType, trace);
	}

	/**
	 * 实时获取文章的评论列表
	 */
	public CommentBvos getArticleComment(String articleId, String preId,
	        int source_filter, String author, int sort) throws HttpException,
	        DataParserException {
		MetaWithContent<CommentBvos> c = zhiyueService
		        .getArticleCommentsWithContent(articleId, preId,
		                source_filter, author, sort);
		// Unwraps the meta part and discards the rest of the response; a null wrapper gives null
		// instead of an exception.
		return c != null ? c.getMeta() : null;
	}

	/**
	 * 获取私人喜欢过的
	 */
	public ClipItemPage getMyLiked(String uid, String offset,
	        ContentProviderTemplateMethod.ExcuteType excuteType)
	        throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		// The liked, user-liked and commented lists all come from userLikeProvider with the same
		// uid, offset and ExcuteType shape.
		return userLikeProvider.getMyLiked(uid, offset, excuteType);
	}

	public ClipItemPage getUserLiked(String uid, String offset,
	        ContentProviderTemplateMethod.ExcuteType excuteType)
	        throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		return userLikeProvider.getUserLiked(uid, offset, excuteType);
	}

	public ClipItemPage getUserCommentArticles(String uid, String offset,
	        ContentProviderTemplateMethod.ExcuteType excuteType)
	        throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		return userLikeProvider.getUserCommentArticles(uid, offset,
		        excuteType);
	}

	/**
	 * 获取发布过的的文章
	 */
	public VoArticles getUserPosts(String uid, String offset,
	        ContentProviderTemplateMethod.ExcuteType excuteType)
	        throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		// Served by userPostsProvider with the same uid, offset and ExcuteType arguments.
		return userPostsProvider.getUserPosts(uid, offset, excuteType);
	}

	/**
	 * 存储栏目列表
	 */
	public void storeAppClips(ClipMetaList clipMetas) {
		// A null list, or one whose dumpList gives null, stores nothing; failures to serialize or
		// write are swallowed, so the previous columns stay.
		if (clipMetas != null) {
			List<ClipMeta> columns = clipMetas.dumpList();
			if (columns != null) {
				try {
					String clipMeta = JsonWriter.writeValue(columns);
					appClipProvider.storeClipList(clipMeta);
				} catch (JsonFormaterException | IOException e) {
					// ignore.
				}
			}
		}
	}

	public ClipMetaList getAppClips(
	        ContentProviderTemplateMethod.ExcuteType excuteType, boolean navi,
	        boolean fixNav) throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		// navi and fixNav are forwarded as given together with the ExcuteType.
		return appClipProvider.getAppClipList(excuteType, navi, fixNav);
	}

	public ClipItemPage getClip(String userId, ClipItemPage.ClipType clipType,
	        String clipId, String offset, boolean full,
	        ContentProviderTemplateMethod.ExcuteType excuteType,
	        ContentProviderTemplateMethod.ExcuteTrace excuteTrace, String tagId)
	        throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		// Passes all eight arguments through; tagId is last here but fourth in removeStoredClip.
		return appClipProvider.getClipItem(userId, clipType, clipId, offset,
		        full, excuteType, excuteTrace, tagId);
	}

	public void removeStoredClip(String userId, String clipId, String tagId)
	        throws IOException {
		// Removes the cached copy for this user, clip and tag combination.
		appClipProvider.removeStoredClip(userId, clipId, tagId);
	}

	public CoverBvo getCover() throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		// Takes no ExcuteType; the choice of source is left to coverProvider.
		return coverProvider.getCover();
	}

	public VoCss getCss() throws DataParserException, HttpException {
		MetaWithContent<VoCss> m = zhiyueService.getCssWithContent();
		// Same unwrap as getArticleComment: meta only, null when the wrapper is null, and nothing
		// stored by cssProvider.
		return m != null ? m.getMeta() : null;
	}
	/**
	 * 获取多个cover
	 */
	public List<CoverBvo> getCoverHistory() throws DataParserException,
	        HttpException, NetworkUnusableException, IOException {
		// Returns several covers from coverProvider rather than the single one getCover gives.
		return coverProvider.getCoverHistory();
	}

	public List<PushVO> getPush() throws HttpException, DataParserException {
		// A direct server call; the push list is not cached.
		return zhiyueService.getPush();
	}

	// ---------------Draft Start---------------------

	public List<Draft> getDraftHistory(DraftType draftType) throws IOException {
		// Starts as an empty list so that a parse failure still has a value to store and return.
		List<Draft> drafts = new ArrayList<Draft>();
		try {
			// draftProvider only supplies the stored text; the service's meta parser turns it into
			// Draft objects for this draftType, and IOException from the read still reaches the
			// caller.
			drafts = zhiyueService.getMetaParser().toDraftHistory(
			        draftProvider.getDraftHistory(draftType), draftType);
		} catch (DataParserException e) {
			// unreadable drafts are overwritten with an empty list
			storeDraft(drafts, draftType);
		}
		return drafts;
	}

	public void storeDraft(List<Draft> uploads, DraftType draftType)
	        throws IOException {
		// Drafts are serialized with Utils.getJson, and the result is written under the given
		// draftType.
		draftProvider.storeDraft(Utils.getJson(uploads), draftType);
	}

	// ---------------Draft End---------------------

	public boolean viewArticle(String type, String source, String articleId)
	        throws HttpException, DataParserException {
		// Returns the service's boolean for the view report.
		return zhiyueService.viewArticle(type, source, articleId);
	}

	// -------UserSearch------------

	public VoSearchResult searchMoreArticles(String keyword, String offset)
	        throws HttpException, DataParserException {
		// Calls the service's search with the same keyword and offset.
		return zhiyueService.search(keyword, offset);
	}

	// -------UserSearch------------

	// 投稿
	public ActionMessage postArticle(String text, String imageId,
	        String clipId, String title, String note, String loc,
	        String target, int needContact, String tagId)
	        throws HttpException, DataParserException {
		// needContact is the only int argument and is sent as given.
		return zhiyueService.postArticle(text, imageId, clipId, title, note,
		        loc, target, needContact, tagId);
	}

	public ArticleEditText getEditTextArticle(String itemId)
	        throws HttpException, DataParserException {
		// Gets the editable text for one item; updateArticle below sends the edited fields back.
		return zhiyueService.getEditTextArticle(itemId);
	}

	public ActionMessage updateArticle(String itemId, String title,
	        String text, String name, String address, String phone)
	        throws HttpException, DataParserException {
		return zhiyueService.updateArticle(itemId, title, text, name, address,
		        phone);
	}

	public BookmarkApps loadBookmarks(
	        ContentProviderTemplateMethod.ExcuteType excuteType)
	        throws IOException, NetworkUnusableException, DataParserException,
	        HttpException {
		// Bookmarks are read through portalAppsProvider with an ExcuteType; storeBookmarks writes
		// raw content to it.
		return portalAppsProvider.getBookmarkApps(excuteType);
	}

	public void storeBookmarks(String content) throws IOException {
		portalAppsProvider.storeBookmarks(content);
	}

	// ------------------------评论相关----------------------------

	public List<MyCommentBvo> getUserComments(String userId, String page,
	        String size) throws HttpException, DataParserException {
		// page and size are strings passed unchanged.
		return zhiyueService.getUserComments(userId, page, size);
	}

	public CommentMessageListBvo getComment2Me(
	        ContentProviderTemplateMethod.ExcuteType excuteType, String next,
	        int size, String userId) throws HttpException,
	        DataParserException, NetworkUnusableException, IOException {
		// Comments and messages addressed to the user both come from personalMessagesProvider with
		// the same next, size and userId arguments.
		return personalMessagesProvider.getComments2Me(excuteType, next, size,
		        userId);
	}

	public Message2MeListBvo getMessage2Me(
	        ContentProviderTemplateMethod.ExcuteType excuteType, String next,
	        int size, String userId) throws HttpException,
	        DataParserException, NetworkUnusableException, IOException {
		return personalMessagesProvider
		        .getMessages2Me(excuteType, next, size, userId);
	}

	// ------------------------PERSONAL控制-------------------------------

	public ResultMessage userUpdate(String name, String avatar)
	        throws HttpException, DataParserException,
	        NetworkUnusableException, IOException, JsonFormaterException {

		// The server is updated first, and the local copy is touched only when the result code is
		// 0.
		ResultMessage ret = zhiyueService.userUpdate(name, avatar);
		if (ret.getResult() == 0) {
			// LOCAL reads the stored user without a network request; with no stored user the
			// server change is not mirrored locally.
			VoUserMe user = userInfoProvider
			        .getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
			if (user != null) {
				user.setName(name);
				// The name is always copied, but a blank avatar keeps the stored one, so name "A"
				// with avatar "" changes only the name.
				if (StringUtils.isNotBlank(avatar)) {
					user.setAvatar(avatar);
				}
				userInfoProvider.storeUserInfo(user);
			}
		}

		return ret;
	}

	public ResultMessage updateUserAddr(String addr)
	        throws HttpException, DataParserException,
	        NetworkUnusableException, IOException, JsonFormaterException {
		// Same pattern as userUpdate, but only the address is patched.
		ResultMessage ret = zhiyueService.updateUserAddr(addr);
		if (ret.getResult() == 0) {
			VoUserMe user = userInfoProvider
			        .getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
			if (user != null) {
				user.setAddr(addr);
				userInfoProvider.storeUserInfo(user);
			}
		}
		return ret;
	}

	public ActionMessage updateUserDesc(String desc)
	        throws DataParserException, HttpException,
	        NetworkUnusableException, IOException, JsonFormaterException {
		ActionMessage ret = zhiyueService.updateUserDesc(desc);

		// ActionMessage reports success through getCode rather than getResult, with 0 again
		// meaning success.
		if (ret.getCode() == 0) {
			VoUserMe user = userInfoProvider
			        .getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
			if (user != null) {
				user.setDesc(desc);
				userInfoProvider.storeUserInfo(user);
			}
		}
		return ret;
	}

	/**
	 * Makes no server call: only the locally stored user's shop value changes, and only if a
	 * stored user exists.
	 */
	public void updateUserShop(int shop) throws HttpException,
	        DataParserException, NetworkUnusableException, IOException,
	        JsonFormaterException {
		VoUserMe user = userInfoProvider
		        .getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
		if (user != null) {
			user.setShop(shop);
			userInfoProvider.storeUserInfo(user);
		}
	}

	public ActionMessage commitToken(String token, String type)
	        throws HttpException, DataParserException {
		// The token and its type are sent to the server; nothing is cached.
		return zhiyueService.commitToken(token, type);
	}

	// ------------------------周边用户和Mp---------------------------

	public DiscoverUsers getDiscoverUsers(String type, String offset,
	        String loc) throws HttpException, DataParserException {
		// Nearby users and groups are direct server calls with string paging values.
		return zhiyueService.getDiscoverUsers(type, offset, loc);
	}

	public GroupMetas getDiscoverGroups(String type, String offset, String size)
	        throws HttpException, DataParserException {
		return zhiyueService.getDiscoverGroups(type, offset, size);
	}

	// --------------- Open API Start -----------------

	public BindUser userBind(String provider, String user, String openId,
	        String token, String expireTime) throws HttpException,
	        DataParserException {
		// Two overloads share this name: this one sends token and expiry, the next one sends name
		// and avatar.
		return zhiyueService.userBind(provider, user, openId, token,
		        expireTime);
	}

	public BindUser userBind(String provider, String openId, String name,
	        String avatar) throws HttpException, DataParserException {
		return zhiyueService.userBind(provider, openId, name, avatar);
	}

	public WxAccessToken getWxAccessToken(String appId, String secret,
	        String code, String grant_type) throws HttpException,
	        DataParserException {
		// The WeChat token and user-info calls are forwarded to the service with their parameters
		// unchanged.
		return zhiyueService.getWxAccessToken(appId, secret, code, grant_type);
	}

	public WxUserInfo getWxUserInfo(String access_token, String openid)
	        throws HttpException, DataParserException {
		return zhiyueService.getWxUserInfo(access_token, openid);
	}

	// --------------- Open API End -----------------

	// ----------ZhiyueVIP---------------

	/**
	 * 获取验证码
	 */
	public VoSendSmsResult memberSendSms(int type, String phone)
	        throws HttpException, DataParserException {
		// type is an int forwarded with the phone number.
		return zhiyueService.memberSendSms(type, phone);
	}

	/**
	 * 验证
	 */
	public ActionMessage memberVerify(String phone, String code)
	        throws HttpException, DataParserException {
		return zhiyueService.memberVerify(phone, code);
	}

	/**
	 * 设置密码
	 */
	public ActionMessage memberSetPwd(String phone, String code,
	        String password) throws HttpException, DataParserException {
		// Sends phone, code and new password together in one request.
		return zhiyueService.memberSetPwd(phone, code, password);
	}

	/**
	 * 更新密码
	 */
	public ActionMessage memberChgPwd(String old, String password)
	        throws HttpException, DataParserException {
		return zhiyueService.memberChgPwd(old, password);
	}

	/**
	 * 创建VIP
	 */
	public AppStartup memberCreate(String phone, String nick,
	        String password, String code, String avatar)
	        throws DataParserException, HttpException {
		// Treated like login: the response is cached, then the VIP ban state is reset when auth is
		// 0.
		AppStartup appStartup = zhiyueService.memberCreate(phone, nick,
		        password, code, avatar);
		preProcessAppStartup(appStartup);

		if ((appStartup != null) && (appStartup.getAuth() == 0)) {
			zhiyueService.resetVipBined();
		}

		return appStartup;
	}

	/**
	 * 绑定VIP
	 */
	public ActionMessage memberBind(String phone, String nick,
	        String password, String code) throws DataParserException,
	        HttpException {
		// Returns the service's ActionMessage unchanged; nothing is cached.
		ActionMessage appStartup = zhiyueService.memberBind(phone, nick,
		        password, code);
		return appStartup;
	}

	/**
	 * 确认
	 */
	public AppStartup memberConfirm(String nick, String password,
	        String code, String avatar) throws DataParserException,
	        HttpException {
		// Unlike memberCreate, the returned AppStartup is not passed through preProcessAppStartup,
		// so no stores are updated here.
		AppStartup appStartup = zhiyueService.memberConfirm(nick, password,
		        code, avatar);
		return appStartup;
	}

	/**
	 * 验证VIP
	 */
	public ActionMessage memberCheck(String code) throws DataParserException,
	        HttpException {
		ActionMessage actionMessage = zhiyueService.memberCheck(code);
		return actionMessage;
	}

	/**
	 * 获取会员信息(包括有没有设置密码信息等)
	 */
	public ActionMessage memberInfo() throws DataParserException,
	        HttpException {
		ActionMessage actionMessage = zhiyueService.memberInfo();
		return actionMessage;
	}

	public Messages userMessages(
	        ContentProviderTemplateMethod.ExcuteType excuteType, String uid,
	        String type, String offset, String size)
	        throws HttpException, NetworkUnusableException,
	        DataParserException, IOException {
		// This overload goes through messagesProvider with an ExcuteType; the three-argument
		// overload below returns the raw server string.
		return messagesProvider.userMessages(excuteType, uid, type,
		        offset, size);
	}

	/**
	 * 获取当前服务器链接地址
	 */
	public String getHost() throws HttpException {
		// Reads the host from the service, which may involve a request given the declared
		// HttpException.
		return zhiyueService.getHost();
	}

	/**
	 * 清空Mp
	 */
	public ActionMessage mpClear(String taskId) throws HttpException,
	        DataParserException {
		// Clearing, removing and marking mp messages are direct server calls; the lists stored by
		// storeMpList are not changed here.
		return zhiyueService.mpClear(taskId);
	}

	/**
	 * 删除单个消息
	 */
	public ActionMessage mpRemove(String msgId) throws HttpException,
	        DataParserException {
		return zhiyueService.mpRemove(msgId);
	}

	/**
	 * 标记删除某个mp消息
	 */
	public ActionMessage mpDelete(String taskId, String type)
	        throws HttpException, DataParserException {
		return zhiyueService.mpDelete(taskId, type);
	}

	/**
	 * 申请加入群组
	 */
	public ActionMessage mpApply(String groupId) throws HttpException,
	        DataParserException {
		// Group apply, info and member calls all go straight to the service.
		return zhiyueService.mpApply(groupId);
	}

	/**
	 * 获取群组信息
	 */
	public GroupMeta mpGroup(String groupId) throws HttpException,
	        DataParserException {
		return zhiyueService.mpGroup(groupId);
	}

	/**
	 * 获取群组成员
	 */
	public DiscoverUsers getMpMembers(String groupId, String offset,
	        String size) throws HttpException, DataParserException {
		return zhiyueService.getMpMembers(groupId, offset, size);
	}

	public ActionMessage userRemoveComment(String commentId)
	        throws HttpException, DataParserException {
		return zhiyueService.userRemoveComment(commentId);
	}

	public ActionMessage userRemoveItem(String itemId)
	        throws HttpException, DataParserException {
		// Removal calls leave any cached post or comment lists unchanged.
		return zhiyueService.userRemoveItem(itemId);
	}

	/**
	 * 获取指定类型的通知提醒
	 */
	public String userMessages(String type, String offset, String size)
	        throws HttpException {
		// Returns the unparsed response string, with no provider or caching involved.
		return zhiyueService.userMessages(type, offset, size);
	}

	// -------- order --------
	public OrderTypeMetas getOrderTypes() throws HttpException,
	        DataParserException {
		// The order calls from here on are direct server requests with no local caching.
		return zhiyueService.getOrderTypes();
	}

	public OrderDefaultsMeta getOrderDefaults(String type)
	        throws HttpException, DataParserException {
		return zhiyueService.getOrderDefaults(type);
	}

	public OrderItemMetas getOrderItems(String type,
	        String offset, String size) throws HttpException,
	        DataParserException {
		return zhiyueService.getOrderItems(type, offset, size);
	}

	public OrderItemMetas getUserOrderItems(String userId,
	        String offset, String size) throws HttpException,
	        DataParserException {
		return zhiyueService.getUserOrderItems(userId, offset, size);
	}

	public OrderItemMetas getShopItems(String clip, String tag,
	        String offset, String size) throws HttpException,
	        DataParserException {
		return zhiyueService.getShopItems(clip, tag, offset, size);
	}

	public OrderItemMeta orderSimpleCreate(String type, String name,
	        String tel, String qq, String email, String address,
	        String memo, String fields, String title,
	        String desc, String imageId, String products,
	        String clipId, String tagId, String openTime,
	        String closeTime, String msg, String pics,
	        String lat, String lng) throws HttpException,
	        DataParserException {
		// All twenty fields are forwarded positionally, so the argument order must match the
		// service method exactly.
		return zhiyueService.orderSimpleCreate(type, name, tel, qq, email,
		        address, memo, fields, title, desc, imageId, products, clipId,
		        tagId, openTime, closeTime, msg, pics, lat, lng);
	}

	public ActionMessage removeOrderItem(String itemId)
	        throws HttpException, DataParserException {
		return zhiyueService.removeOrderItem(itemId);
	}

	public OrderItemMeta orderSimpleUpdate(String type, String name,
	        String tel, String qq, String email, String address,
	        String memo, String fields, String title,
	        String desc, String itemId, String imageId,
	        String products, String clipId, String tagId,
	        String openTime, String closeTime, String msg,
	        String pics, String lat, String lng) throws HttpException,
	        DataParserException {
		// Same fields as create, except that itemId sits between desc and imageId.
		return zhiyueService.orderSimpleUpdate(type, name, tel, qq, email,
		        address, memo, fields, title, desc, itemId, imageId, products,
		        clipId, tagId, openTime, closeTime, msg, pics, lat, lng);
	}

	public OrderItemMeta getOrderItem(String itemId) throws HttpException,
	        DataParserException {
		return zhiyueService.getOrderItem(itemId);
	}

	public OrderOrderMeta orderPlace(String itemId, String rev,
	        String data, String pids, String amounts)
	        throws HttpException, DataParserException {
		// rev, data, pids and amounts are strings passed as given.
		return zhiyueService.orderPlace(itemId, rev, data, pids, amounts);
	}

	public OrderOrderMeta orderConfirm(String orderId) throws HttpException,
	        DataParserException {
		return zhiyueService.orderConfirm(orderId);
	}

	public OrderOrderMeta getOrderOrder(String orderId)
	        throws HttpException, DataParserException {
		return zhiyueService.getOrderOrder(orderId);
	}

	public OrderOrderMetas getOrderOrders(String type, String offset,
	        String size) throws HttpException, DataParserException {
		return zhiyueService.getOrderOrders(type, offset, size);
	}

	public ActionMessage postOrder(String itemId, String clipId,
	        String note) throws HttpException, DataParserException {
		return zhiyueService.postOrder(itemId, clipId, note);
	}

	public OrderProductMeta createOrderProduct(String imageId,
	        String name, String desc, String price)
	        throws HttpException, DataParserException {
		return zhiyueService.createOrderProduct(imageId, name, desc, price);
	}

	public List<OrderProductMeta> createOrderProducts(
	        List<OrderProductPostMeta> postMetas) throws HttpException,
	        DataParserException {
		// Sends the whole list in one call and returns the products the service produces.
		return zhiyueService.createOrderProducts(postMetas);
	}

	// ---contact 相关---
	public Contact contactGet() throws HttpException, DataParserException {
		// The no-argument overload asks the server directly; the overload below goes through
		// userInfoProvider with an ExcuteType.
		return zhiyueService.contactGet();
	}

	public Contact contactGet(String userId,
	        ContentProviderTemplateMethod.ExcuteType excuteType)
	        throws HttpException, DataParserException, IOException,
	        NetworkUnusableException {
		return userInfoProvider.getContact(userId, excuteType);
	}

	public Contact contactUpdate(String name, String address, String phone)
	        throws HttpException, DataParserException, IOException,
	        NetworkUnusableException, JsonFormaterException {
		Contact c = zhiyueService.contactUpdate(name, address, phone);
		// The contact is cached only when the response exists and carries a user id, so a reply
		// without an id is returned but not stored.
		if ((c != null) && (c.getUserId() != null)) {
			userInfoProvider.storeContact(c);
		}
		return c;
	}

	public ActionMessage orderLike(String itemId) throws HttpException,
	        DataParserException {
		return zhiyueService.orderLike(itemId);
	}

	public ActionMessage orderUnlike(String itemId)
	        throws HttpException, DataParserException {
		return zhiyueService.orderUnlike(itemId);
	}

	public OrderItemMetas orderLiked(String offset, String size)
	        throws HttpException, DataParserException {
		return zhiyueService.orderLiked(offset, size);
	}

	public Map<String, String> orderStatus(List<String> ids)
	        throws HttpException, DataParserException {
		// Returns the service's map from the given ids, with no local lookup.
		return zhiyueService.orderStatus(ids);
	}

	public OrderItemMeta orderOpenMember(String itemId, String intro)
	        throws HttpException, DataParserException {
		return zhiyueService.orderOpenMember(itemId, intro);
	}

	public ActionMessage orderJoinMember(String itemId)
	        throws HttpException, DataParserException {
		return zhiyueService.orderJoinMember(itemId);
	}

	public ActionMessage orderRemoveMember(String itemId)
	        throws HttpException, DataParserException {
		return zhiyueService.orderRemoveMember(itemId);
	}

	public OrderMemberMetas orderMembers(String itemId, String offset)
	        throws HttpException, DataParserException {
		return zhiyueService.orderMembers(itemId, offset);
	}

	public Map<String, String> orderMemberStatus(List<String> ids)
	        throws HttpException, DataParserException {
		// Member status is returned as a string-to-string map in the same way as orderStatus.
		return zhiyueService.orderMemberStatus(ids);
	}

	// ---Member Card---

	public OrderItemMetas myMemberCards(
	        ContentProviderTemplateMethod.ExcuteType excuteType, String offset)
	        throws HttpException, DataParserException, IOException,
	        NetworkUnusableException {
		// Member cards come through userExtensionProvider, the same provider that serves the
		// user's coupons.
		return userExtensionProvider.getMyMemberCardList(excuteType, offset);
	}

	public ActionMessage memberGroupNotice(String notice, String itemId)
	        throws HttpException, DataParserException {
		return zhiyueService.memberGroupNotice(notice, itemId);
	}

	// ---universalSP--

	public SpCatList getSpCats(
	        ContentProviderTemplateMethod.ExcuteType excuteType)
	        throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		// The sp category and item lists are read through spProvider with an ExcuteType; the
		// update methods write those caches directly.
		return spProvider.getSpCatList(excuteType);
	}

	public void updateSpItemList(String id, SpItemList spItemList)
	        throws JsonFormaterException, IOException {
		// Writes the given list under id without any server call.
		spProvider.updateSpItemList(id, spItemList);
	}

	public SpItemList getSpItemList(
	        ContentProviderTemplateMethod.ExcuteType excuteType,
	        ContentProviderTemplateMethod.ExcuteTrace trace, String id,
	        String offset) throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		// trace and id go to spProvider with the offset.
		return spProvider.getSpItemList(excuteType, trace, id, offset);
	}

	public ActionMessage spLike(String id) throws HttpException,
	        DataParserException {
		// Like and unlike go straight to the server; the cached liked list changes only through
		// updateSpLikedList.
		return zhiyueService.spLike(id);
	}

	public ActionMessage spUnlike(String id)
	        throws HttpException, DataParserException {
		return zhiyueService.spUnlike(id);
	}

	public SpItemList getSpLikedList(
	        ContentProviderTemplateMethod.ExcuteType excuteType, String offset)
	        throws DataParserException, HttpException,
	        NetworkUnusableException, IOException {
		return spProvider.getSpLikedList(excuteType, offset);

	}

	public void updateSpLikedList(SpItemList list) throws JsonFormaterException,
	        IOException {
		spProvider.updateSpLikedList(list);
	}

	public Map<String, String> getSpStatus(
	        ContentProviderTemplateMethod.ExcuteType excuteType, String id,
	        List<String> ids) throws DataParserException,
	        HttpException, NetworkUnusableException, IOException {
		// Status is looked up for the ids under id; updateSpStatus writes a map of the same shape
		// back.
		return spProvider.getSpStatus(excuteType, id, ids);
	}

	public void updateSpStatus(String id, Map<String, String> spStatusMap)
	        throws JsonFormaterException, IOException {
		spProvider.updateSpStatus(id, spStatusMap);
	}

	public void storeSpExpireList(List<String> catIds) {
		// Declares no checked exceptions, unlike the other sp store methods.
		spProvider.storeSpExpireList(catIds);
	}

	public List<String> readSpExpireList() {
		return spProvider.readSpExpireList();
	}

	// portal region
	public PortalRegions getPortalRegions(String appId, String offset,
	        String size) throws HttpException, DataParserException {
		// A direct server call; the region list is not cached.
		return zhiyueService.getPortalRegions(appId, offset, size);
	}

	public PortalRegion portalSetRegion(String regionId)
	        throws HttpException, DataParserException, IOException,
	        NetworkUnusableException, JsonFormaterException {
		// Only a non-null region is stored as the selection and copied into the locally stored
		// user.
		PortalRegion region = zhiyueService.portalSetRegion(regionId);
		if (region != null) {
			regionsProvider.storeSelected(region);

			// The user is read with LOCAL, so no second network request is made.
			VoUserMe user = userInfoProvider
			        .getUserMe(ContentProviderTemplateMethod.ExcuteType.LOCAL);
			if (user != null) {
				user.setRegion(region);
				userInfoProvider.storeUserInfo(user);
			}
		}
		return region;
	}

	public PortalRegion portalgetRegionFromLocal()
	        throws HttpException, DataParserException {
		// Reads the stored selection, which is written by portalSetRegion and by portalStartup.
		return regionsProvider.readSelected();
	}

	// portal startup
	public PortalStartup portalStartup(String pArg)
	        throws DataParserException, HttpException {
		PortalStartup appStartup = zhiyueService.portalStartup(pArg);
		// Portal startup caches only the build param and region, a narrower set than
		// preProcessAppStartup.
		postProcessPortalStartup(appStartup);
		return appStartup;
	}

	private void postProcessPortalStartup(PortalStartup appStartup) {
		if (appStartup == null) {
			return;
		}

		String appId = "";
		BuildParam buildParam = appStartup.getBuildParam();
		if (buildParam != null) {
			// The same id-to-string conversion as in preProcessAppStartup.
			appId = "" + buildParam.getId();
			try {
				buildParamProvider.store(buildParam);
			} catch (JsonFormaterException e) {
				// ignore.
				e.printStackTrace();
			}
		}

		PortalRegion portalRegion = appStartup.getRegion();
		// A returned region replaces the stored selection, just as portalSetRegion does.
		if (portalRegion != null) {
			regionsProvider.storeSelected(portalRegion);
		}
	}

	// ---Coupon Start --
	public CouponItemMeta createCoupon(String shopItemId, String title,
	        String images, String desc, String from, String to,
	        int total) throws HttpException, DataParserException {
		// total is the only int argument; the from and to strings are passed as given.
		return zhiyueService.createCoupon(shopItemId, title, images, desc,
		        from, to, total);
	}

	public CouponItemMeta updateCoupon(String couponId, String title,
	        String images, String desc, String from, String to,
	        int total) throws HttpException, DataParserException {
		// Takes couponId in place of shopItemId, with the other fields in the same order.
		return zhiyueService.updateCoupon(couponId, title, images, desc, from,
		        to, total);
	}

	public ActionMessage removeCoupon(String couponId) throws HttpException,
	        DataParserException {
		return zhiyueService.removeCoupon(couponId);
	}

	public CouponItemMetas getCouponItems(String shopItemId, int status)
	        throws HttpException, DataParserException {
		// status is an int that the service uses for filtering.
		return zhiyueService.getCouponItems(shopItemId, status);
	}

	public CouponItemMetas getCouponUsers(String couponId, String offset,
	        String size) throws HttpException, DataParserException {
		return zhiyueService.getCouponUsers(couponId, offset, size);
	}

	public CouponItemMetas getCouponMy(
	        ContentProviderTemplateMethod.ExcuteType excuteType, int status,
	        String offset) throws HttpException, DataParserException,
	        IOException, NetworkUnusableException {
		// The user's coupons are read per status, and storeCouponMy writes them back under that
		// same status.
		return userExtensionProvider.getMyCouponList(excuteType, status,
		        offset);
	}

	public void storeCouponMy(int status, CouponItemMetas metas)
	        throws HttpException, DataParserException, IOException,
	        NetworkUnusableException {
		// Writes only the local copy for this status, with no server call.
		userExtensionProvider.update(status, metas);
	}

	public CouponItemMeta getCouponForCustomer(String couponId, String lat,
	        String lng) throws HttpException, DataParserException {
		// lat and lng are strings forwarded with the coupon id.
		return zhiyueService.getCouponForCustomer(couponId, lat, lng);
	}

	public CouponItemMeta removeCouponForCustomer(String couponNum)
	        throws HttpException, DataParserException {
		return zhiyueService.removeCouponForCustomer(couponNum);
	}

	public CouponItemMeta previewCoupon(String couponNum)
	        throws HttpException, DataParserException {
		return zhiyueService.previewCoupon(couponNum);
	}

	public CouponItemMeta verifyCoupon(String couponNum)
	        throws HttpException, DataParserException {
		// Previewing and verifying both take the coupon number, not the coupon id.
		return zhiyueService.verifyCoupon(couponNum);
	}

	public CouponClipMetas getCouponClip(String clip, String tagId,
	        String offset, String size)
	        throws HttpException, DataParserException {
		return zhiyueService.getCouponClip(clip, tagId, offset, size);
	}

	public CouponItemMeta getCouponInfo(String id)
	        throws HttpException, DataParserException {
		return zhiyueService.getCouponInfo(id);
	}

	// ---Coupon End --

	public ActionMessage uploadRotate(String id, String degree, String newId)
	        throws HttpException, DataParserException {
		// Sends id, degree and newId as strings to the server.
		return zhiyueService.uploadRotate(id, degree, newId);
	}

	// user article reverse

	public HashSet<String> getUserArticleReverse(String userId)
	        throws DataParserException, IOException {
		// Reads the stored set for this user and can fail with DataParserException on unreadable
		// data.
		return userArticleReverseProvider.getUserArticleReverse(userId);
	}

	public void storeUserArticleReverse(String userId,
	        HashSet<String> userArticleReverse) {
		// A blank user id or a null set stores nothing; the set is written as JSON, and
		// serialization or IO failures are swallowed, so the previous copy stays.
		if (StringUtils.isNotBlank(userId) && userArticleReverse != null) {
			try {
				String articleReverse = JsonWriter.writeValue(userArticleReverse);
				userArticleReverseProvider.storeUserArticleReverse(userId,
				        articleReverse);
			} catch (JsonFormaterException | IOException e) {
				// ignore.
			}
		}
	}
}

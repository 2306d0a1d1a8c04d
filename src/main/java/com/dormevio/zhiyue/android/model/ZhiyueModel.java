/*
 * Acts as a single entry point for the app's server data. It builds one ZhiyueApi and hands it to
 * a set of managers, then mostly forwards calls to the api or to one of those managers. Results
 * from startup, login, logout and member creation go through preProcessAppStartup, which spreads
 * the returned navigation, user, feed, posts, build parameters, resources and counts into the
 * managers and into cached fields. The share text, app version, app resource and build parameters
 * are held here as cached fields, and the last two are guarded by their own read/write locks.
 * clearOnUserChanged drops the per-user data held by several managers.
 */
package com.dormevio.zhiyue.android.model;

import android.util.DisplayMetrics;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.exception.GetAppClipsFailedException;
import com.dormevio.zhiyue.android.model.manager.AppClipManager;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.AppResBuilder;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.manager.ArticleManager;
import com.dormevio.zhiyue.android.model.manager.CardMetaBuilder;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageUserManager;
import com.dormevio.zhiyue.android.model.manager.ClipManager;
import com.dormevio.zhiyue.android.model.manager.ContribManagers;
import com.dormevio.zhiyue.android.model.manager.CoverManager;
import com.dormevio.zhiyue.android.model.manager.CuttUserDataManager;
import com.dormevio.zhiyue.android.model.manager.DiscoverGroupManagers;
import com.dormevio.zhiyue.android.model.manager.DiscoverUserManagers;
import com.dormevio.zhiyue.android.model.manager.MessageManagers;
import com.dormevio.zhiyue.android.model.manager.MpMembersManager;
import com.dormevio.zhiyue.android.model.manager.MyArticleReverseManager;
import com.dormevio.zhiyue.android.model.manager.MyExtensionDataManager;
import com.dormevio.zhiyue.android.model.manager.MyLikedManager;
import com.dormevio.zhiyue.android.model.manager.OrderManagers;
import com.dormevio.zhiyue.android.model.manager.PortalAppsManager;
import com.dormevio.zhiyue.android.model.manager.PortalRegionListManager;
import com.dormevio.zhiyue.android.model.manager.QiniuUploadManager;
import com.dormevio.zhiyue.android.model.manager.SpManagers;
import com.dormevio.zhiyue.android.model.manager.UserFeedManager;
import com.dormevio.zhiyue.android.model.manager.UserManager;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderTypeMetas;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.Message2MeListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.LocationDetecter;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * Holds one ZhiyueApi and the managers built on it. Every manager gets this same api instance, so
 * they all share one client with this model.
 */
public class ZhiyueModel {
    /**
     * Created once in the constructor with the app id and device details, and shared by every
     * manager below.
     */
    final ZhiyueApi api;
    /**
     * The app id used by loadBuildParam(type) and getLocalBuildParam; loadBuildParam(type, appId)
     * uses its own argument instead.
     */
    final String appId;

    final ArticleManager articleManager;
    final QiniuUploadManager qiniuUploadManager;
    final AppClipManager appClipManager;
    final UserManager userManager;
    final AppCountsManager appCountsManager;
    final ClipManager clipManager;
    final CoverManager coverManager;
    final UserFeedManager userFeedManager;
    final AppResBuilder appResBuilder;
    final MyLikedManager myLikedManager;
    final MyArticleReverseManager myArticleReverseManager;
    final CuttUserDataManager cuttUserDataManager;
    final ContribManagers contribManagers;
    final ChattingMessageUserManager chattingMessageManagers;
    final PortalAppsManager portalAppsManager;
    final SpManagers spManagers;

    final PortalRegionListManager portalRegionListManager;

    final MyExtensionDataManager myExtensionDataManager;

    public QiniuUploadManager getQiniuUploadManager() {
        return qiniuUploadManager;
    }

    public SpManagers getSpManagers() {
        return spManagers;
    }

    public PortalRegionListManager getPortalRegionListManager() {
        return portalRegionListManager;
    }

    /**
     * Holds display metrics, storage directories, the location manager and the context. It must be
     * set before any width helper is called, which the constructor ensures by assigning it first.
     */
    SystemManagers systemManagers;

    public SystemManagers getSystemManagers() {
        return systemManagers;
    }

    /**
     * Passed to the article, post and resource builders to parse article HTML.
     */
    final HtmlParserImpl htmlParserImpl;

    public ActionMessage commitUserClick(String placeId, String rank, String articleItemId, String adId) throws HttpException, DataParserException {
        return api.commitUserClick(placeId, rank, articleItemId, adId);
    }

    public ActionMessage traceSMS(String type, String phone, String step, String index) throws HttpException, DataParserException {
        return api.traceSMS(type, phone, step, index);
    }

    public ActionMessage commitSetting(String key, String value) throws HttpException, DataParserException {
        return api.commitSetting(key, value);
    }

    /**
     * @return the cuttUserDataManager
     */
    public CuttUserDataManager getCuttUserDataManager() {
        return cuttUserDataManager;
    }

    final DiscoverUserManagers discoverUserManagers;
    final DiscoverGroupManagers discoverGroupManagers;
    final MpMembersManager mpMembersManager;
    final MessageManagers messageManagers;
    final OrderManagers orderManagers;

    public AppCountsManager getAppCountsManager() {
        return appCountsManager;
    }

    public MyExtensionDataManager getMyExtensionDataManager() {
        return myExtensionDataManager;
    }

    public void log(LoggerProvider.Type type, LoggerProvider.Action action, String value, LoggerProvider.Target target, LoggerProvider.Result result) {
        api.log(type, action, value, target, result);
    }

    public void closeLogger() {
        api.closeLogger();
    }

    public void stopBackgroundPost() {
        api.stopBackgroundPost();
    }

    public boolean tryPost() throws FileNotFoundException, HttpException, DataParserException {
        return api.tryPost();
    }

    /**
     * Cached by queryAppShareText and never cleared in this class.
     */
    AppShareText appShareText;

    /**
     * Once a non-null text is cached, later calls return it without contacting the server,
     * whatever type is passed. A null reply from the api does not overwrite the cache. If nothing
     * is cached yet and the api returns null, the result is null. The method is synchronized so
     * two callers cannot both fetch while the cache is empty.
     */
    public synchronized AppShareText queryAppShareText(ContentProviderTemplateMethod.ExcuteType type) throws DataParserException,
            HttpException, NetworkUnusableException, IOException {
        if (appShareText != null)
            return appShareText;

        AppShareText shareText = api.getAppShareText(type);
        if (shareText != null) {
            appShareText = shareText;
        }
        return appShareText;
    }

    /**
     * Returns only what queryAppShareText has already cached, or null before a successful fetch.
     * It makes no network call and takes no lock.
     */
    public AppShareText getAppShareText() {
        return appShareText;
    }

    public void resetUserAgent(String ua) {
        api.resetUserAgent(ua);
    }

    public PortalAppsManager getPortalAppsManager() {
        return portalAppsManager;
    }

    public ChattingMessageUserManager getChattingMessageManagers() {
        return chattingMessageManagers;
    }

    /**
     * Converts the screen width from pixels to density-independent units and keeps a 40-unit
     * margin. For example, 1080 px at density 3.0 gives 360 - 40 = 320. The constructor passes
     * this value to several managers and builders, so it is computed once from the display metrics
     * of that moment.
     */
    public int getMaxArticleImageWidth() {
        DisplayMetrics dm = systemManagers.getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density) - 40;
    }

    /**
     * Returns the raw pixel width with no margin. The constructor uses it for AppResBuilder, while
     * article images use the smaller getMaxArticleImageWidth.
     */
    public int getMaxWidthPixels() {
        DisplayMetrics dm = systemManagers.getDisplayMetrics();
        return dm.widthPixels;
    }

    public void setIsVip(boolean isVip) {
        api.setIsVip(isVip);
    }

    public boolean isVipBaned() {
        return api.isVipBaned();
    }

    /**
     * Passes needLoadAppBuild as false, so the caller's two navigation flags are used as given and
     * are never replaced by values from the reply's build parameters.
     */
    public AppStartup login(String username, String password, String params, boolean showBigNaviText, boolean hasLatestApp) throws HttpException, DataParserException {
        AppStartup startup = api.login(username, password, params);
        preProcessAppStartup(startup, false, showBigNaviText, hasLatestApp);
        return startup;
    }

    public Message2MeListBvo getMessage2Me(ContentProviderTemplateMethod.ExcuteType excuteType, String last, int size, String userId) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return api.getMessage2Me(excuteType, last, size, userId);
    }

    public CommentMessageListBvo getComment2Me(ContentProviderTemplateMethod.ExcuteType excuteType, String last, int size, String userId) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return api.getComment2Me(excuteType, last, size, userId);
    }

    public List<MyCommentBvo> getUserComments(String userId, String offset, String size) throws HttpException, DataParserException {
        return api.getUserComments(userId, offset, size);
    }

    /**
     * Processes the logout reply like a login reply. It is an AppStartup, so the user, navigation
     * and counts in it replace the cached ones.
     */
    public AppStartup logout(String params, boolean showBigNaviText, boolean hasLatestApp) throws HttpException, DataParserException {
        AppStartup startup = api.logout(params);
        preProcessAppStartup(startup, false, showBigNaviText, hasLatestApp);
        return startup;
    }

    /**
     * Copies each non-null part of a startup reply into the matching manager or field. A null
     * startup changes nothing. The user must be stored before the counts step, because
     * resetNewAppCounts takes getUserId(), which reads the user just set. Otherwise the counts
     * would be tied to the previous user.
     */
    private void preProcessAppStartup(AppStartup startup, boolean needLoadAppBuild, boolean showBigNaviText, boolean hasLatestApp) {
        if (startup != null) {

            // Only appStartup can ask for this. When it does, both flags are read from the reply's
            // build parameters, so the ClipMetaLists built below use the server's navigation style
            // and not the caller's.
            if (needLoadAppBuild && startup.getBuildParam() != null) {
                // appStartup接口返回了BuildParam,设置boolean字段
                showBigNaviText = AppParams.isNav(startup.getBuildParam());
                hasLatestApp = AppParams.isFixNav(startup.getBuildParam());
            }

            // This is assigned even when the reply has no version, so a null here clears the
            // cached version that appVerion would otherwise return.
            appVersion = startup.getVersion();

            List<ClipMeta> nav = startup.getColumns();
            if (nav != null) {
                // The startup columns become the startup clip list. If the user carries its own
                // navigation, that list is also set as the app clips a few lines below.
                ClipMetaList clips = new ClipMetaList(nav, showBigNaviText, hasLatestApp);
                appClipManager.setStartupAppClips(clips);
                Log.d(TAG, "setStartupAppClips size = " + clips.size());
            }
            VoUserMe user = startup.getUser();
            if (user != null) {
                userManager.setUser(new User(user));
                if (user.getNavi() != null) {
                    appClipManager.setAppClips(new ClipMetaList(user.getNavi(), showBigNaviText, hasLatestApp));
                }
            }
            VoUserFeeds feed = startup.getFeed();
            // An empty feed is skipped. ifNullThenSetUserFeed keeps a feed that is already loaded,
            // so a later startup does not replace it.
            if (feed != null && feed.getItems() != null && feed.getItems().size() > 0) {
                userFeedManager.ifNullThenSetUserFeed(feed);
            }

            ContribWithUserBvo contribBvo = startup.getContrib();
            if (contribBvo != null) {
                Log.d(TAG, "get contrib in appStartup");
                // Posts are parsed at the article image width and only fill the ALL list if it is
                // still empty.
                ContribList contribList = new ContribList(contribBvo, htmlParserImpl, getMaxArticleImageWidth());
                contribManagers.ifNullThenSet(ContribProvider.ContribType.ALL, contribList);
            }

            // A missing build parameter keeps the one already cached, instead of clearing it.
            if (startup.getBuildParam() != null) {
                buildParam = startup.getBuildParam();
            }
            AppResourceBvo res = startup.getResources();
            if (res != null) {
                // A missing resource block keeps the cached AppResource.
                appResource = appResBuilder.build(res);
            }

            AppCounts counts = startup.getCounts();
            if (counts != null) {
                appCountsManager.resetNewAppCounts(getUserId(), counts);
            }
        }
    }

    /**
     * Guards appResource. loadAppResource takes it for writing and getAppResource for reading.
     */
    ReentrantReadWriteLock rwAppResLocker = new ReentrantReadWriteLock();
    AppResource appResource;

    /**
     * The fetch and the build run outside the lock, so only the swap is guarded. A non-null new
     * result replaces the cache. If the fetch gives nothing, the cached value is returned instead,
     * so a failed load still yields the last good resource, or null if there never was one.
     */
    public AppResource loadAppResource(ContentProviderTemplateMethod.ExcuteType type, String appId) throws NetworkUnusableException, IOException,
            HttpException, DataParserException {
        AppResourceBvo res = api.appResource(type, appId);

        AppResource out = null;
        if (res != null) {
            out = appResBuilder.build(res);
        }

        try {
            rwAppResLocker.writeLock().lock();
            if (out != null) {
                appResource = out;
            } else {
                out = appResource;
            }
        } finally {
            rwAppResLocker.writeLock().unlock();
        }
        return out;
    }

    /**
     * Reads under the read lock so the value cannot be swapped by loadAppResource during the read.
     */
    public AppResource getAppResource() {
        try {
            rwAppResLocker.readLock().lock();
            return appResource;
        } finally {
            rwAppResLocker.readLock().unlock();
        }
    }

    /**
     * Guards buildParam. Whenever both locks are taken, this one is taken first and the
     * app-resource lock second, which keeps the lock order the same in every method.
     */
    ReentrantReadWriteLock rwBuildParamLocker = new ReentrantReadWriteLock();
    BuildParam buildParam;

    /**
     * The app resource is refreshed first, and any failure there is swallowed, so it never stops
     * the build-parameter fetch. Failures from api.buildParam do propagate. A null reply keeps the
     * cached value, which is then returned.
     */
    public BuildParam loadBuildParam(ContentProviderTemplateMethod.ExcuteType type) throws NetworkUnusableException, IOException,
            HttpException, DataParserException {
        try {
            loadAppResource(type, appId);
        } catch (Exception e) {
        }
        try {
            rwBuildParamLocker.writeLock().lock();
            // The fetch runs while the write lock is held, so concurrent getBuildParam callers
            // wait until the cache is updated.
            BuildParam out = api.buildParam(type, appId);
            if (out != null)
                buildParam = out;
            return buildParam;
        } finally {
            rwBuildParamLocker.writeLock().unlock();
        }
    }

    /**
     * Fetches for the given app id and returns the reply directly, without storing it in
     * buildParam. The loadAppResource call inside still replaces the shared appResource whenever
     * that id's resource is non-null.
     */
    public BuildParam loadBuildParam(ContentProviderTemplateMethod.ExcuteType type, String appId) throws NetworkUnusableException,
            IOException, HttpException, DataParserException {
        try {
            rwBuildParamLocker.writeLock().lock();
            try {
                loadAppResource(type, appId);
            } catch (Exception e) {
            }
            return api.buildParam(type, appId);
        } finally {
            rwBuildParamLocker.writeLock().unlock();
        }
    }

    /**
     * Loads from local storage only when nothing is cached. Unlike loadBuildParam, failures from
     * the local resource load propagate to the caller here.
     */
    public BuildParam getLocalBuildParam() throws DataParserException, NetworkUnusableException, IOException, HttpException {
        try {
            rwBuildParamLocker.writeLock().lock();
            if (buildParam == null)
                buildParam = api.buildParam(ContentProviderTemplateMethod.ExcuteType.LOCAL, appId);
            // getAppResource takes and releases the read lock before loadAppResource takes the
            // write lock, so the same thread never tries to upgrade a held read lock, which
            // ReentrantReadWriteLock does not allow.
            AppResource res = getAppResource();
            if (res == null) {
                loadAppResource(ContentProviderTemplateMethod.ExcuteType.LOCAL, appId);
            }
            return buildParam;
        } finally {
            rwBuildParamLocker.writeLock().unlock();
        }
    }

    /**
     * Returns the cached value only, with no fetch. It is null until a load or a startup reply has
     * provided one.
     */
    public BuildParam getBuildParam() {
        try {
            rwBuildParamLocker.readLock().lock();
            return buildParam;
        } finally {
            rwBuildParamLocker.readLock().unlock();
        }
    }

    /**
     * This is the only startup path that passes needLoadAppBuild through, letting the reply's
     * build parameters decide the navigation flags.
     */
    public AppStartup appStartup(String params, boolean needLoadAppBuild, boolean showBigNaviText, boolean hasLatestApp) throws HttpException, DataParserException {
        AppStartup startup = api.appStartup(params);
        preProcessAppStartup(startup, needLoadAppBuild, showBigNaviText, hasLatestApp);
        return startup;
    }

    AppVersion appVersion;

    /**
     * Prefers the version cached from the last startup-style reply. The fallback fetch result is
     * returned but not cached, so each call makes a new request until a startup supplies a
     * version.
     */
    public AppVersion appVerion() throws HttpException, DataParserException {
        if (appVersion != null)
            return appVersion;
        return api.appVerion();
    }

    public boolean getStream(String streamId, OutputStream os, HttpUtils.GetStreamCallback callback) throws HttpException {
        return api.getStream(streamId, os, callback);
    }

    public File getAudio(String streamId) throws HttpException {
        return api.getAudio(streamId);
    }

    public ArticleComment uploadAudio(String filename, String type, String lenSecond, String articleId, String commentId, String text) throws HttpException, DataParserException {
        return api.uploadAudio(filename, type, lenSecond, articleId, commentId, text);
    }

    /**
     * Images go through qiniuUploadManager rather than straight to the api, unlike the audio
     * upload above.
     */
    public ActionMessage uploadImage(String filePath, int rotate) throws HttpException, DataParserException {
        return qiniuUploadManager.upload(filePath, rotate);
    }

    /**
     * The post carries a location from locationDetector.detect(false), so callers do not pass one.
     */
    public ActionMessage postContribute(String content, String imgId, String tagId) throws HttpException, DataParserException {
        return api.postContribute(content, imgId, locationDetector.detect(false), tagId);
    }

    public ActionMessage updateContribute(String contribId, String content, String imgId, String tagId) throws HttpException, DataParserException {
        return api.updateContribute(contribId, content, imgId, locationDetector.detect(false), tagId);
    }

    public boolean feedback(String text) throws HttpException, DataParserException {
        return api.feedback(text);
    }

    /**
     * The raw api result is wrapped into an ActionMessage for the caller. shareCoupon and shareApp
     * below do the same.
     */
    public ActionMessage shareArticle(String articleId, String shareText, String scene, String articleItemId) throws HttpException, DataParserException {
        return new ActionMessage(api.shareArticle(articleId, shareText, scene, articleItemId));
    }

    public ActionMessage shareCoupon(String couponNo, String shareText, String scene, String articleItemId) throws HttpException, DataParserException {
        return new ActionMessage(api.shareCoupon(couponNo, shareText, scene, articleItemId));
    }

    public ActionMessage shareApp(String shareText, String scene) throws HttpException, DataParserException {
        return new ActionMessage(api.shareApp(shareText, scene));
    }

    /**
     * The unbind result is returned whether or not the refresh runs. When needLoadUser is set, the
     * user is re-queried from the server, and the refresh's own exceptions propagate after the
     * unbind has already happened.
     */
    public boolean unbind(String vendor, boolean needLoadUser, boolean showBigNaviText, boolean hasLatestApp) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        boolean r = api.unbind(vendor);
        if (needLoadUser) {
            userManager.queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE, showBigNaviText, hasLatestApp);
        }
        return r;
    }

    public Vendors getVendors() {
        return userManager.getVendors();
    }

    public User getUser() {
        return userManager.getUser();
    }

    /**
     * A user that has not been loaded counts as anonymous.
     */
    public boolean isUserAnonymous() {
        User user = getUser();
        return user == null || user.isAnonymous();
    }

    public User queryUser(ContentProviderTemplateMethod.ExcuteType excuteType, boolean showBigNaviText, boolean hasLatestApp) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        return userManager.queryUser(excuteType, showBigNaviText, hasLatestApp);
    }

    public User queryUser(String id, ContentProviderTemplateMethod.ExcuteType excuteType) throws NetworkUnusableException, IOException, HttpException, DataParserException {
        return userManager.getUser(id, excuteType);
    }

    public ActionMessage commentArticle(String articleId, String replayId, String content, boolean share, String audio) throws HttpException, DataParserException {
        return api.commentArticle(articleId, replayId, content, share, audio);
    }

    /**
     * Returns null when no user is loaded. preProcessAppStartup relies on this, passing the result
     * on to the counts reset.
     */
    public String getUserId() {
        User user = getUser();
        return user != null ? user.getId() : null;
    }

    /**
     * A code of 0 means the server accepted the like. Only then is the article marked liked (state
     * 1) and added to the liked list, and the code is returned either way.
     */
    public int likeArticle(Article article, boolean share) throws DataParserException, HttpException {
        LikeResult result = api.likeArticle(article.getId(), share);
        int code = result.getCode();
        if (code == 0) {
            ArticleManager.setUserLikedOnly(article, 1);
            // Articles without content or an item id are marked liked but not added to the local
            // liked list.
            if (article.getContent() != null && article.getItemId() != null) {
                try {
                    myLikedManager.likeArticle(article);
                } catch (NetworkUnusableException e) {
                    Log.d("ZhiyueModle", "NetworkUnusableException - " + e.getMessage());
                } catch (IOException e) {
                    Log.d("ZhiyueModle", "IOException - " + e.getMessage());
                }
            }
        }
        return code;
    }

    /**
     * On code 0 the article's state becomes -1 and it is removed from the liked list by item id.
     * resetArticle below does the same but sets the state to 0.
     */
    public int dislikeArticle(Article article) throws HttpException, DataParserException {
        LikeResult result = api.dislikeArticle(article.getId());
        int code = result.getCode();
        if (code == 0) {
            ArticleManager.setUserLikedOnly(article, -1);
            myLikedManager.cancelLikeArticle(article.getItemId());
        }
        return code;
    }

    public int resetArticle(Article article) throws DataParserException, HttpException {
        LikeResult result = api.resetArticle(article.getId());
        int code = result.getCode();
        if (code == 0) {
            ArticleManager.setUserLikedOnly(article, 0);
            myLikedManager.cancelLikeArticle(article.getItemId());
        }
        return code;
    }

    public ClipManager getClipManager() {
        return clipManager;
    }

    public CoverManager getCoverManager() {
        return coverManager;
    }

    public UserFeedManager getUserFeedManager() {
        return userFeedManager;
    }

    public MyLikedManager getMyLikedManager() {
        return myLikedManager;
    }

    public MyArticleReverseManager getMyArticleReverseManager() {
        return myArticleReverseManager;
    }

    public ContribManagers getContribManagers() {
        return contribManagers;
    }

    public VoCss getCss() throws HttpException, DataParserException {
        return api.getCss();
    }

    public String getCssFileName() {
        return api.getCssFileName();
    }

    public File getCssFile() throws HttpException, IOException {
        return api.getCssFile();
    }

    public void genLocalCssFile() throws IOException {
        api.genLocalCssFile();
    }

    public ClipMetaList queryAppClips(ContentProviderTemplateMethod.ExcuteType type, boolean showBigNaviText, boolean hasLatestApp) throws GetAppClipsFailedException, HttpException, DataParserException, NetworkUnusableException, IOException {
        return appClipManager.queryAppClips(type, showBigNaviText, hasLatestApp);
    }

    /**
     * Goes straight to the api and does not pass through appClipManager, unlike queryAppClips and
     * getAppClips().
     */
    public ClipMetaList getAppClips(ContentProviderTemplateMethod.ExcuteType type, boolean showBigNaviText, boolean hasLatestApp) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        return api.getAppClips(type, showBigNaviText, hasLatestApp);
    }

    public boolean setComplierAppClips(ClipMetaList appClips) {
        return appClipManager.setComplierAppClips(appClips);

    }

    public ClipMetaList getAppClips() {
        return appClipManager.getAppClips();
    }

    public boolean checkAndUpdateAppClips(boolean showBigNaviText, boolean hasLatestApp) {
        return appClipManager.checkAndUpdateAppClips(showBigNaviText, hasLatestApp);
    }

    public List<PushVO> getPush() throws HttpException, DataParserException {
        return api.getPush();
    }

    /** an article as its page shows it, from the server */
    public Article getArticle(String articleId) throws Exception {
        return ArticleBuilder.make(api.getArticleDetail(articleId), null, htmlParserImpl, getMaxArticleImageWidth());
    }

    /** a page of an article's comments after preId (null: the first page), of a filter, of one author or all, in an order */
    public List<ArticleComment> getArticleComments(String articleId, String preId, int filter, String author, int sort) throws HttpException, DataParserException {
        CommentBvos comments = api.getArticleComment(articleId, preId, filter, author, sort);
        // A null reply, or one without items, gives an empty list rather than null, so callers can
        // iterate without checking.
        return comments == null || comments.getItems() == null ? new ArrayList<ArticleComment>(0) : ArticleBuilder.transform(comments.getItems());
    }

    public String getArticleDetailJSONFromId(String id) throws HttpException,
            DataParserException {
        return api.getArticleDetailJSONFromId(id);
    }

    public ActionMessage infoComment(String itemId, int type) throws HttpException, DataParserException {
        return api.infoComment(itemId, type);
    }

    public boolean viewArticle(String articleId, String referId, String groupId) throws HttpException, DataParserException {
        return api.viewArticle(articleId, referId, groupId);
    }

    public VoSearchResult searchMoreArticles(String q, String page) throws HttpException, DataParserException {
        return api.searchMoreArticles(q, page);
    }

    /**
     * An IOException while reading drafts gives an empty list rather than an error.
     */
    public List<Draft> getDraftHistory(DraftType draftType) {
        try {
            return api.getDraftHistory(draftType);
        } catch (IOException e) {
            return new ArrayList<Draft>();
        }
    }

    /**
     * An IOException while storing drafts is dropped, so the caller is not told that the save
     * failed.
     */
    public void storeDraft(List<Draft> uploads, DraftType draftType) {
        try {
            api.storeDraft(uploads, draftType);
        } catch (IOException e) {
        }
    }

    public ActionMessage confirmContrib(String id, String clipId, String type, String text, String image,
                                        String tagId) throws HttpException, DataParserException {
        return api.confirmContrib(id, clipId, type, text, image, tagId);
    }

    /** a page of the activity on the user's posts (the replies to them), from offset on */
    public ContribMessageListBvo getContribMessage(ContentProviderTemplateMethod.ExcuteType excuteType, String offset)
            throws NetworkUnusableException, IOException, HttpException, DataParserException {
        // The last three query arguments are always passed as null here.
        return api.getContribMessage(excuteType, offset, null, null, null);
    }

    /** the user has read the activity on that post */
    public ActionMessage markContribRead(String contribId) throws HttpException, DataParserException {
        return api.markContribRead(contribId);
    }

    public ActionMessage destoryContrib(String id) throws HttpException, DataParserException {
        return api.destoryContrib(id);
    }

    public ActionMessage postArticle(String content, String image, String clipId, String title, String abs,
                                     String loc, String tits, int mapType, String tagId) throws HttpException, DataParserException {
        return api.postArticle(content, image, clipId, title, abs, loc, tits, mapType, tagId);
    }

    public ActionMessage updateArticle(String itemId, String title, String abs, String content, String image, String clipId) throws HttpException, DataParserException {
        return api.updateArticle(itemId, title, abs, content, image, clipId);
    }

    public ArticleEditText getEditTextArticle(String itemId) throws HttpException, DataParserException {
        return api.getEditTextArticle(itemId);
    }

    /**
     * Delegates to userUpdate with no avatar, so only the name can change in the local cache.
     */
    public ResultMessage updateUserName(String userName) throws HttpException,
            DataParserException, NetworkUnusableException, IOException,
            JsonFormaterException {
        return userUpdate(userName, null);
    }

    public ResultMessage updateUserAddr(String addr) throws HttpException,
            DataParserException, NetworkUnusableException, IOException,
            JsonFormaterException {
        // Result 0 means success. Only then is the address copied into the cached user, so a
        // failed update leaves the local copy unchanged.
        ResultMessage resultMessage = api.updateUserAddr(addr);
        if (resultMessage != null && resultMessage.getResult() == 0) {
            getUser().setAddr(addr);
        }
        return resultMessage;
    }

    /**
     * Delegates to userUpdate with no name, so only the avatar can change in the local cache.
     */
    public ResultMessage updateUserAvatar(String imgId) throws HttpException,
            DataParserException, NetworkUnusableException, IOException,
            JsonFormaterException {
        return userUpdate(null, imgId);
    }

    // Updates the locally cached user on success
    public ResultMessage userUpdate(String userName, String avatar)
            throws HttpException, DataParserException,
            NetworkUnusableException, IOException, JsonFormaterException {
        // On result 0, each non-blank value is copied into the cached user. A null or blank
        // argument leaves that field as it was, which is how updateUserName and updateUserAvatar
        // change one field each.
        ResultMessage resultMessage = api.userUpdate(userName, avatar);
        if (resultMessage != null && resultMessage.getResult() == 0) {
            if (StringUtils.isNotBlank(userName)) {
                getUser().setName(userName);
            }
            if (StringUtils.isNotBlank(avatar)) {
                getUser().setAvatar(avatar);
            }
        }
        return resultMessage;
    }

    public ActionMessage updateUserDesc(String desc) throws HttpException,
            DataParserException, NetworkUnusableException, IOException,
            JsonFormaterException {
        // Unlike the two methods above, success here is read from getCode() on an ActionMessage;
        // on 0 the cached user's description is updated.
        ActionMessage actionMessage = api.updateUserDesc(desc);
        if (actionMessage != null && actionMessage.getCode() == 0) {
            getUser().setDesc(desc);
        }
        return actionMessage;
    }

    public ActionMessage commitToken(String token, String expire) throws HttpException, DataParserException {
        return api.commitToken(token, expire);
    }

    public DiscoverGroupManagers getDiscoverGroupManagers() {
        return discoverGroupManagers;
    }

    public DiscoverUserManagers getDiscoverUserManagers() {
        return discoverUserManagers;
    }

    /**
     * Binding goes through userManager, not straight through the api.
     */
    public User userBind(String sourceType, String source, String token,
                         String secret, String uidName) throws HttpException,
            DataParserException {
        return userManager.userBind(sourceType, source, token, secret, uidName);
    }

    public ActionMessage commitUserShow(String placeId, String articleItemId) throws HttpException, DataParserException {
        return api.commitUserShow(placeId, articleItemId);
    }

    public VoSendSmsResult memberSendSms(int type, String mobile) throws HttpException, DataParserException {
        return api.memberSendSms(type, mobile);
    }

    public ActionMessage memberVerify(String mobile, String code) throws HttpException, DataParserException {
        return api.memberVerify(mobile, code);
    }

    public ActionMessage memberSetPwd(String mobile, String code, String password) throws HttpException, DataParserException {
        return api.memberSetPwd(mobile, code, password);
    }

    public ActionMessage memberChgPwd(String oldPwd, String newPwd) throws HttpException, DataParserException {
        return api.memberChgPwd(oldPwd, newPwd);
    }

    /**
     * Account creation returns a startup reply, which is processed like a login with the caller's
     * navigation flags.
     */
    public AppStartup memberCreate(String mobile, String password, String nickname, String code, String avatar, boolean showBigNaviText, boolean hasLatestApp) throws DataParserException, HttpException {
        AppStartup startup = api.memberCreate(mobile, password, nickname, code, avatar);
        preProcessAppStartup(startup, false, showBigNaviText, hasLatestApp);
        return startup;
    }

    /**
     * Returns the api's reply as it is; nothing from it is stored in the managers.
     */
    public ActionMessage memberBind(String mobile, String password, String vendor, String code, boolean showBigNaviText, boolean hasLatestApp) throws DataParserException, HttpException {
        return api.memberBind(mobile, password, vendor, code);
    }

    /**
     * The returned AppStartup is not passed through preProcessAppStartup, so the cached user and
     * navigation stay as they were until the caller processes it.
     */
    public AppStartup memberConfirm(String code, String nickname, String password, String avatar) throws DataParserException, HttpException {
        return api.memberConfirm(code, nickname, password, avatar);
    }

    public ActionMessage memberCheck(String code) throws DataParserException, HttpException {
        return api.memberCheck(code);
    }

    public ActionMessage memberInfo() throws DataParserException, HttpException {
        return api.memberInfo();
    }

    public String getHost() throws HttpException {
        return api.getHost();
    }

    public ActionMessage mpClear(String all) throws HttpException, DataParserException {
        return api.mpClear(all);
    }

    public ActionMessage mpRemove(String groupId) throws HttpException, DataParserException {
        return api.mpRemove(groupId);
    }

    public ActionMessage mpDelete(String ids, String clear) throws HttpException, DataParserException {
        return api.mpDelete(ids, clear);
    }

    public ActionMessage mpApply(String id) throws HttpException, DataParserException {
        return api.mpApply(id);
    }

    public GroupMeta mpGroup(String id) throws HttpException, DataParserException {
        return api.mpGroup(id);
    }

    public MpMembersManager getMpMembersManager() {
        return mpMembersManager;
    }

    public ActionMessage mpSetPushUrl(String id, String url) throws HttpException, DataParserException {
        return api.mpSetPushUrl(id, url);
    }

    public ActionMessage userRemoveComment(String commentId) throws HttpException, DataParserException {
        return api.userRemoveComment(commentId);
    }

    public ActionMessage userRemoveItem(String itemId) throws HttpException, DataParserException {
        return api.userRemoveItem(itemId);
    }

    public MessageManagers getMessageManagers() {
        return messageManagers;
    }

    public OrderManagers getOrderManagers() {
        return orderManagers;
    }

    public OrderItemMeta getOrderItem(String id) throws HttpException, DataParserException {
        return api.getOrderItem(id);
    }

    public OrderOrderMeta getOrderOrder(String id) throws HttpException, DataParserException {
        return api.getOrderOrder(id);
    }

    public OrderMemberMetas orderMembers(String id, String page) throws HttpException, DataParserException {
        return api.orderMembers(id, page);
    }

    public ActionMessage memberGroupNotice(String content, String id) throws HttpException, DataParserException {
        return api.memberGroupNotice(content, id);
    }

    public OrderTypeMetas getOrderTypes() throws HttpException, DataParserException {
        return api.getOrderTypes();
    }

    public OrderDefaultsMeta getOrderDefaults(String type) throws HttpException, DataParserException {
        return api.getOrderDefaults(type);
    }

    public OrderItemMeta orderSimpleCreate(String type, String name, String tel, String qq, String email, String address, String memo, String fields, String title, String desc, String imageId, String products, String clipId, String tagId, String openTime, String closeTime, String msg, String pics, String lat, String lng) throws HttpException, DataParserException {
        return api.orderSimpleCreate(type, name, tel, qq, email, address, memo, fields, title, desc, imageId, products, clipId, tagId, openTime, closeTime, msg, pics, lat, lng);
    }

    public OrderOrderMeta orderPlace(String itemId, String rev, String data, String pids, String amounts) throws HttpException, DataParserException {
        return api.orderPlace(itemId, rev, data, pids, amounts);
    }

    public OrderOrderMeta orderConfirm(String orderId) throws HttpException, DataParserException {
        return api.orderConfirm(orderId);
    }

    /** type "0": the orders the user's shops received, "1": the orders the user placed */
    public OrderOrderMetas getOrderOrders(String type, String offset, String size) throws HttpException, DataParserException {
        return api.getOrderOrders(type, offset, size);
    }

    public ActionMessage orderLike(String itemId) throws HttpException, DataParserException {
        return api.orderLike(itemId);
    }

    public ActionMessage orderUnlike(String itemId) throws HttpException, DataParserException {
        return api.orderUnlike(itemId);
    }

    public OrderItemMetas orderLiked(String offset, String size) throws HttpException, DataParserException {
        return api.orderLiked(offset, size);
    }

    public OrderItemMeta orderOpenMember(String itemId, String intro) throws HttpException, DataParserException {
        return api.orderOpenMember(itemId, intro);
    }

    public ActionMessage orderJoinMember(String itemId) throws HttpException, DataParserException {
        return api.orderJoinMember(itemId);
    }

    public ActionMessage orderRemoveMember(String itemId) throws HttpException, DataParserException {
        return api.orderRemoveMember(itemId);
    }

    /** the shops whose member card the user holds */
    public OrderItemMetas myMemberCards(ContentProviderTemplateMethod.ExcuteType excuteType, String offset) throws HttpException, DataParserException, IOException, NetworkUnusableException {
        return api.myMemberCards(excuteType, offset);
    }

    public CouponItemMetas getCouponUsers(String id, String page, String psize) throws HttpException, DataParserException {
        return api.getCouponUsers(id, page, psize);
    }

    public CouponItemMeta previewCoupon(String id) throws HttpException, DataParserException {
        return api.previewCoupon(id);
    }

    public CouponItemMeta verifyCoupon(String id) throws HttpException, DataParserException {
        return api.verifyCoupon(id);
    }

    public CouponItemMeta getCouponInfo(String id) throws HttpException, DataParserException {
        return api.getCouponInfo(id);
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /**
     * Builds the api first, then the managers in dependency order, since later ones take earlier
     * ones as arguments. For example, userManager needs appClipManager, clipManager needs
     * userManager and appCountsManager, and the liked and user-data managers share one
     * CardMetaBuilder. systemManagers and htmlParserImpl are assigned before anything calls
     * getMaxArticleImageWidth, which reads the display metrics.
     */
    public ZhiyueModel(String appId, String debugIp, String mode, String pkg, String brand, boolean needReset, boolean deviceResetable, SystemManagers systemManagers, UserSettings userSettings, HtmlParserImpl htmlParserImpl, boolean debug, String facId) {
        this.appId = appId;
        this.systemManagers = systemManagers;
        this.htmlParserImpl = htmlParserImpl;
        api = new ZhiyueApi(appId, debugIp, mode, pkg, brand, needReset, deviceResetable, systemManagers, userSettings, facId);
        articleManager = new ArticleManager(api);

        appClipManager = new AppClipManager(api);
        userManager = new UserManager(api, userSettings, appClipManager);
        appCountsManager = new AppCountsManager(api, userSettings);
        // One abstract transform, sized from the parser, is shared by the clip, feed, resource and
        // card builders.
        ArticleAbstractTransform abstractTransform = new ArticleAbstractTransform(
                htmlParserImpl.getSize(), htmlParserImpl);
        clipManager = new ClipManager(api, articleManager, userManager,
                appCountsManager, appClipManager, abstractTransform, htmlParserImpl, getMaxArticleImageWidth());
        coverManager = new CoverManager(api);
        userFeedManager = new UserFeedManager(api, appClipManager,
                clipManager, articleManager, abstractTransform, htmlParserImpl, getMaxArticleImageWidth(), debug);
        appResBuilder = new AppResBuilder(abstractTransform, htmlParserImpl, getMaxWidthPixels());
        CardMetaBuilder cardMetaBuilder = new CardMetaBuilder(articleManager, appClipManager, clipManager, abstractTransform, htmlParserImpl, getMaxArticleImageWidth());
        myLikedManager = new MyLikedManager(api, userManager, articleManager, cardMetaBuilder, debug);
        myArticleReverseManager = new MyArticleReverseManager(api, userManager);
        cuttUserDataManager = new CuttUserDataManager(api, cardMetaBuilder, debug);
        contribManagers = new ContribManagers(api, htmlParserImpl, getMaxArticleImageWidth());
        qiniuUploadManager = new QiniuUploadManager(api);
        // The chat manager gets the app's audio and image directories as absolute paths from
        // systemManagers.
        chattingMessageManagers = new ChattingMessageUserManager(api, qiniuUploadManager, systemManagers.getAppAudioDir().getAbsolutePath(), systemManagers.getAppImageDir().getAbsolutePath());
        portalAppsManager = new PortalAppsManager(api);
        // The detector must exist before DiscoverUserManagers is built, and it is also used by
        // postContribute and updateContribute.
        locationDetector = new LocationDetecter(systemManagers.getLocationManager(), systemManagers.getContext());
        discoverUserManagers = new DiscoverUserManagers(api, locationDetector);
        discoverGroupManagers = new DiscoverGroupManagers(api);
        mpMembersManager = new MpMembersManager(api);
        messageManagers = new MessageManagers(api);
        orderManagers = new OrderManagers(api, userManager, userSettings);
        spManagers = new SpManagers(api, this.appClipManager);
        portalRegionListManager = new PortalRegionListManager(api, userManager);

        myExtensionDataManager = new MyExtensionDataManager(api);
    }

    /**
     * Log tag used by preProcessAppStartup.
     */
    final static String TAG = "ZhiyueModel";

    final LocationDetecter locationDetector;

    /**
     * Drops per-user data when the account changes. The "1010" clip is invalidated, orders, liked
     * items, the managers data and the reversed-article list are cleared, and counts are reset for
     * the given user id. Cached fields held in this class itself, such as the share text, build
     * parameters and resource, are left as they are.
     */
    public void clearOnUserChanged(String userId) {
        getClipManager().invalidData("1010", null);
        getOrderManagers().clear();
        getAppCountsManager().reset(userId);
        getMyLikedManager().clear(); // Invalidate local data,
        getSpManagers().clear(); // Invalidate local data,
        getMyArticleReverseManager().clear();
    }

}

/*
 * Turns typed arguments from the app's request code into ordered lists of Apache HttpCore
 * NameValuePair form parameters. Almost every public factory method passes its parameter names and
 * values to one of the private build overloads, fixed at 1 to 7, 10 or 21 pairs. Those overloads
 * in turn call append, which drops any pair whose value is null or empty. The resulting list keeps
 * the order of the arguments, minus the dropped pairs. A few builders fill their own list, use a
 * loop, or add pairs directly so that a value is sent even when empty. The class keeps no state,
 * so every call returns a new list and the methods can be called in any order.
 */
package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductPostMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 构建http请求参数
 */
public class HttpParamFactory {

    /**
     * The string values are the parameter names actually sent on the wire, so renaming a value
     * changes what the server receives. Private keys are referenced only in this class. Keys
     * without a modifier are package-private, so other classes in this package can read them as
     * well.
     */
    private static final String PARAM_ACT = "act";
    private static final String PARAM_ADDR = "addr";
    private static final String PARAM_ADDRESS = "address";
    static final String PARAM_AFTER = "after";
    static final String PARAM_AMOUNTS = "amounts";
    private static final String PARAM_APPID = "appId";
    static final String PARAM_ARTICLEID = "articleId";
    static final String PARAM_AUTHOR = "author";
    private static final String PARAM_AVATAR = "avatar";
    static final String PARAM_BEFORE = "before";
    static final String PARAM_CARD = "card";
    static final String PARAM_CHANNELID = "channelId";
    static final String PARAM_CLIENT = "client";
    static final String PARAM_CLIPID = "clipId";
    private static final String PARAM_CLOSE_TIME = "closeTime";
    private static final String PARAM_CODE = "code";
    static final String PARAM_COMMENT_ID = "commentId";
    static final String PARAM_CONTENT = "content";
    private static final String PARAM_CONTRIBID = "contribId";
    private static final String PARAM_COUPONID = "couponId";
    static final String PARAM_DATA = "data";
    static final String PARAM_DEGREE = "degree";
    static final String PARAM_DEGREES = "degrees";
    private static final String PARAM_DESC = "desc";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_EXPIRE_TIME = "expireTime";
    private static final String PARAM_FIELDNAMES = "fieldNames";
    private static final String PARAM_FIELDS = "fields";
    static final String PARAM_FILE = "file";
    static final String PARAM_FILTER = "filter";
    private static final String PARAM_FROM = "from";
    static final String PARAM_FULL = "full";
    private static final String PARAM_GROUPID = "groupId";
    static final String PARAM_ICON = "icon";
    static final String PARAM_ID = "id";
    static final String PARAM_IDS = "ids";
    static final String PARAM_IMAGE = "image";
    static final String PARAM_IMAGES = "images";
    static final String PARAM_IMAGE_ID = "imageId";
    static final String PARAM_INTRO = "intro";
    private static final String PARAM_ITEM_ID = "itemId";
    private static final String PARAM_KEY = "key";
    static final String PARAM_KEYWORD = "keyword";
    private static final String PARAM_LAT = "lat";
    private static final String PARAM_LBS = "lbs";
    static final String PARAM_LEN = "len";
    private static final String PARAM_LNG = "lng";
    static final String PARAM_LOC = "loc";
    private static final String PARAM_LOGOUT = "logout";
    /**
     * These single-letter keys are used only by buildLogPost.
     */
    private static final String PARAM_LOGPOST_T = "t";
    private static final String PARAM_LOGPOST_Z = "z";
    static final String PARAM_MAXID = "maxId";
    private static final String PARAM_MEMO = "memo";
    static final String PARAM_MSG = "msg";
    private static final String PARAM_NAME = "name";
    private static final String PARAM_NEW = "new";
    static final String PARAM_NEWID = "newId";
    private static final String PARAM_NICK = "nick";
    static final String PARAM_NOTE = "note";
    private static final String PARAM_NUM = "num";
    static final String PARAM_OFFSET = "offset";
    private static final String PARAM_OLD = "old";
    private static final String PARAM_ON = "on";
    private static final String PARAM_OPENID = "openId";
    private static final String PARAM_OPEN_TIME = "openTime";
    private static final String PARAM_ORDER_ID = "orderId";
    private static final String PARAM_PAGE = "page";
    static final String PARAM_PASSWORD = "password";
    private static final String PARAM_PHONE = "phone";
    static final String PARAM_PICS = "pics";
    static final String PARAM_PIDS = "pids";
    private static final String PARAM_PRICE = "price";
    private static final String PARAM_PROCESS = "process";
    private static final String PARAM_PRODUCTS = "products";
    private static final String PARAM_PROVIDER = "provider";
    private static final String PARAM_QQ = "qq";
    private static final String PARAM_REGION = "region";
    private static final String PARAM_REV = "rev";
    static final String PARAM_SHARE = "share";
    private static final String PARAM_SINCE = "since";
    static final String PARAM_SINCEID = "sinceId";
    static final String PARAM_SIZE = "size";
    static final String PARAM_SORT = "sort";
    static final String PARAM_SOURCE = "source";
    static final String PARAM_SOURCEID = "sourceId";
    static final String PARAM_SOURCEIDS = "sourceIds";
    // 服务器启动传递的参数
    static final String PARAM_STARTUP_P = "p";
    private static final String PARAM_STATUS = "status";
    private static final String PARAM_STEP = "step";
    private static final String PARAM_TAG_ID = "tagId";
    static final String PARAM_TARGET = "target";
    private static final String PARAM_TARGETID = "targetId";
    static final String PARAM_TARGETS = "targets";
    private static final String PARAM_TASK = "task";
    private static final String PARAM_TASKID = "taskId";
    private static final String PARAM_TEL = "tel";
    static final String PARAM_TEXT = "text";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_TO = "to";
    private static final String PARAM_TOKEN = "token";
    static final String PARAM_TOPICID = "topicId";
    static final String PARAM_TOPICIDS = "topicIds";
    private static final String PARAM_TOTAL = "total";
    static final String PARAM_TYPE = "type";
    static final String PARAM_UID = "uid";
    private static final String PARAM_USER = "user";
    static final String PARAM_USERNAME = "username";
    private static final String PARAM_USER_ID = "userId";
    private static final String PARAM_VALUE = "value";
    static final String PARAM_VERIFY = "verify";
    /**
     * The PARAM_WX_ keys use lower-case and underscore spellings (appid, openid, access_token)
     * rather than the camelCase of PARAM_APPID and PARAM_OPENID. PARAM_WX_CODE holds the same
     * string as PARAM_CODE.
     */
    private static final String PARAM_WX_ACCESS_TOKEN = "access_token";
    private static final String PARAM_WX_APPID = "appid";
    private static final String PARAM_WX_CODE = "code";
    private static final String PARAM_WX_GRANT_TYPE = "grant_type";
    private static final String PARAM_WX_OPENID = "openid";
    private static final String PARAM_WX_SECRET = "secret";
    /**
     * These are parameter values rather than keys. buildSearch sends SEARCH_TYPE_ARTICLE as the
     * type value.
     */
    static final String SEARCH_TYPE_ARTICLE = "article";
    static final String SEARCH_TYPE_TOPIC = "topic";


    /**
     * Produces type, offset, size in that order. Like every build-based method, any null or empty
     * argument simply leaves its pair out instead of sending an empty value.
     */
    public static List<NameValuePair> buildTypeOffsetSize(final String type,
                                                          final String offset, final String size) {
        return  build(PARAM_TYPE, type, PARAM_OFFSET, offset, PARAM_SIZE,
                size);
    }

    public static List<NameValuePair> buildItemId(final String itemId) {
        return  build(PARAM_ITEM_ID, itemId);
    }

    public static List<NameValuePair> buildItemIdData(final String itemId,
                                                      final String data) {
        return  build(PARAM_ITEM_ID, itemId, PARAM_DATA, data);
    }

    public static List<NameValuePair> buildItemIdOffset(final String itemId,
                                                        final String offset) {
        return  build(PARAM_ITEM_ID, itemId, PARAM_OFFSET, offset);
    }

    public static List<NameValuePair> buildCouponIdOffsetSize(final String couponId,
                                                              final String offset, final String size) {
        return  build(PARAM_COUPONID, couponId, PARAM_OFFSET, offset,
                PARAM_SIZE , size);
    }

    /**
     * Order is itemId, rev, data. For example, rev null gives only the itemId and data pairs.
     */
    public static List<NameValuePair> buildItemIdRevData(final String itemId,
                                                         final String rev, final String data) {
        return  build(PARAM_ITEM_ID, itemId, PARAM_REV, rev, PARAM_DATA,
                data);
    }

    /**
     * Uses the five-pair overload. pids and amounts are passed through as ready-made strings; this
     * method does no splitting or pairing of their contents.
     */
    public static List<NameValuePair> buildItemPlaceData(final String itemId,
                                                         final String rev, final String data, final String pids,
                                                         final String amounts) {
        return  build(PARAM_ITEM_ID, itemId, PARAM_REV, rev,
                        PARAM_DATA, data, PARAM_PIDS, pids, PARAM_AMOUNTS, amounts);
    }

    public static List<NameValuePair> buildOrderId(final String orderId) {
        return  build(PARAM_ORDER_ID, orderId);
    }

    public static List<NameValuePair> buildCreateContact(final String name,
                                                         final String address, final String phone) {
        return build(PARAM_NAME, name, PARAM_ADDRESS,
                address, PARAM_PHONE, phone);
    }

    /**
     * Flattens a product list into indexed keys. Two products give imageId0, name0, desc0, price0,
     * imageId1, name1, desc1, price1, and any empty field is skipped. An empty list returns an
     * empty list. The capacity of four per product is only a sizing hint.
     */
    public static List<NameValuePair> buildCreateProducts(List<OrderProductPostMeta> list) {
        final List<NameValuePair> param = new ArrayList<>(
                list.size() * 4);
        for (int i = 0; i < list.size(); ++i) {
           final OrderProductPostMeta meta = list.get(i);
            // The index is appended to the key string, so "imageId" + 0 becomes "imageId0". When a
            // field is skipped, the following products keep their own index numbers, so the server
            // still sees gaps rather than renumbered keys.
            append(param, PARAM_IMAGE_ID + i, meta.getImageId());
            append(param, PARAM_NAME + i, meta.getName());
            append(param, PARAM_DESC + i, meta.getDesc());
            append(param, PARAM_PRICE + i, meta.getPrice());
        }
        return param;
    }

    /**
     * Sends the same key id once for each non-empty entry, in list order. For example, ["a", "",
     * "c"] yields id=a, id=c. A null list throws on ids.size().
     */
    public static List<NameValuePair> buildIdList(final List<String> ids) {
        final List<NameValuePair> param = new ArrayList<>(ids.size());
        for (int i = 0; i < ids.size(); ++i) {
            append(param, PARAM_ID, ids.get(i));
        }
        return param;
    }

    public static List<NameValuePair> buildCreateProduct(final String imageId,
                                                         final String name, final String desc, final String price) {
        return build(PARAM_IMAGE_ID, imageId, PARAM_NAME, name, PARAM_DESC,
                desc, PARAM_PRICE, price);
    }

    public static List<NameValuePair> buildCommentId(String commentId) {
        return  build(PARAM_COMMENT_ID, commentId);
    }

    public static List<NameValuePair> buildType(String type) {
        return  build(PARAM_TYPE, type);
    }

    public static List<NameValuePair> buildItemPostData(final String itemId,
                                                         final String clipId, final String note) {
        return  build(PARAM_ITEM_ID, itemId,
                        PARAM_CLIPID, clipId, PARAM_NOTE, note);
    }

    public static List<NameValuePair> buildItemIntro(final String itemId,
                                                        final String intro) {
        return  build(PARAM_ITEM_ID, itemId, PARAM_INTRO, intro);
    }

    public static List<NameValuePair> buildMemberDevice(String uid) {
        return  build(PARAM_UID, uid);
    }

    public static List<NameValuePair> buildMemberBind(String phone,
                                                      String nick, String password, String code) {
        // Key order differs from the argument order: phone, password, nick, code.
        return  build(PARAM_PHONE, phone, PARAM_PASSWORD,
                password, PARAM_NICK, nick, PARAM_CODE, code);
    }

    public static List<NameValuePair> buildMemberCreate(String phone,
                                                        String nick, String password, String code, String avatar) {
        // Same key order as buildMemberBind, with avatar as a fifth pair.
        return  build(PARAM_PHONE, phone, PARAM_PASSWORD,
                password, PARAM_NICK, nick, PARAM_CODE, code, PARAM_AVATAR,
                avatar);
    }

    public static List<NameValuePair> buildMemberConfirm(String nick,
                                                         String password, String code, String avatar) {
        return  build(PARAM_PASSWORD, password, PARAM_NICK,
                nick, PARAM_CODE, code, PARAM_AVATAR, avatar);
    }

    public static List<NameValuePair> buildMemberCode(String code) {
        return  build(PARAM_CODE, code);
    }

    public static List<NameValuePair> buildMemberChgPwd(String old,
                                                        String password) {
        return  build(PARAM_OLD, old, PARAM_PASSWORD, password);
    }

    public static List<NameValuePair> buildMemberSetPwd(String phone,
                                                        String code, String password) {
        // Sent in the order code, phone, password, which differs from the argument order.
        return  build(PARAM_CODE, code, PARAM_PHONE, phone,
                        PARAM_PASSWORD, password);
    }

    public static List<NameValuePair> buildMemberVerify(String phone,
                                                        String code) {
        return  build(PARAM_CODE, code, PARAM_PHONE, phone);
    }

    /**
     * The int is turned into decimal text by string concatenation, for example 2 becomes "2" and
     * -1 becomes "-1". The result is never empty, so the type pair is always present.
     */
    public static List<NameValuePair> buildSndSms(int type, String phone) {
        return  build(PARAM_TYPE, "" + type, PARAM_PHONE, phone);
    }

    /**
     * The argument adId is sent under the key id, placed before type.
     */
    public static List<NameValuePair> buildUserShow(String type, String adId) {
        return  build(PARAM_ID, adId, PARAM_TYPE, type);
    }

    /**
     * Five-pair variant that sends user, token and expireTime. The other overload sends name and
     * avatar instead; the two are told apart only by their parameter count.
     */
    public static List<NameValuePair> buildUserBind(String provider,
                                                    String user, String openId, String token, String expireTime) {
        return  build(PARAM_PROVIDER, provider, PARAM_USER,
                user, PARAM_OPENID, openId, PARAM_TOKEN, token,
                PARAM_EXPIRE_TIME, expireTime);
    }

    public static List<NameValuePair> buildUserBind(String provider,
                                                    String openId, String name, String avatar) {
        return  build(PARAM_PROVIDER, provider, PARAM_OPENID,
                openId, PARAM_NAME, name, PARAM_AVATAR, avatar);
    }

    /**
     * Maps its arguments onto the PARAM_WX_ keys, in the order appid, secret, code, grant_type.
     */
    public static List<NameValuePair> buildWxAccessToken(String appId,
                                                         String secret, String code, String grant_type) {
        return  build(PARAM_WX_APPID, appId,
                        PARAM_WX_SECRET, secret, PARAM_WX_CODE, code,
                        PARAM_WX_GRANT_TYPE, grant_type);
    }

    public static List<NameValuePair> buildWxUserInfo(String access_token,
                                                      String openid) {
        return  build(PARAM_WX_ACCESS_TOKEN, access_token,
                PARAM_WX_OPENID, openid);
    }

    public static List<NameValuePair> buildUserClick(String type, String num,
                                                     String articleId, String imageId) {
        return  build(PARAM_TYPE, type, PARAM_NUM, num,
                        PARAM_ARTICLEID, articleId, PARAM_IMAGE_ID,
                        imageId);
    }

    public static List<NameValuePair> buildTraceSMS(String process,
                                                    final String step, final String num,
                                                    final String act) {
        return  build(PARAM_PROCESS, process, PARAM_STEP,
                        step, PARAM_NUM, num, PARAM_ACT, act);
    }

    /**
     * The key is supplied by the caller rather than taken from this class's constants. As with
     * other pairs, nothing is added when the value is null or empty.
     */
    public static List<NameValuePair> buildKeyValue(final String key,
                                                    final String value) {
        return  build(key, value);
    }

    public static List<NameValuePair> buildToken(String token, String type) {
        return  build(PARAM_TOKEN, token, PARAM_TYPE, type);
    }

    public static List<NameValuePair> buildDiscoverUsers(String type,
                                                         String offset, String loc) {
        return  build(PARAM_TYPE, type, PARAM_OFFSET,
                offset, PARAM_LOC, loc);
    }

    public static List<NameValuePair> buildMpMembers(String groupId,
                                                     String offset, String size) {
        return  build(PARAM_GROUPID, groupId, PARAM_OFFSET,
                offset, PARAM_SIZE, size);
    }

    public static List<NameValuePair> buildDiscoverGroups(String type,
                                                          String offset, String size) {
        return  build(PARAM_TYPE, type, PARAM_OFFSET,
                offset, PARAM_SIZE, size);
    }

    public static List<NameValuePair> buildUserId(final String userId) {
        return  build(PARAM_USER_ID, userId);
    }

    public static List<NameValuePair> buildDesc(final String desc) {
        return  build(PARAM_DESC, desc);
    }

    public static List<NameValuePair> buildAddr(final String addr) {
        return  build(PARAM_ADDR, addr);
    }

    public static List<NameValuePair> buildUserIdOffsetSize(
            final String userId, final String offset, final String size) {
        return  build(PARAM_USER_ID, userId,
                PARAM_OFFSET , offset, PARAM_SIZE, size);
    }

    /**
     * Single-String overload that sends appId. The two-String overload of the same name builds
     * offset and size instead.
     */
    public static List<NameValuePair> buildPortalApps(String appId) {
        return  build(PARAM_APPID, appId);
    }

    /**
     * A null offset defaults to "0", so the offset pair is always present. An empty offset stays
     * empty and is therefore dropped.
     */
    public static List<NameValuePair> buildOffsetSize(final String offset,
                                                      final String size) {
        return  build(PARAM_OFFSET, (offset == null ? "0" : offset),
                PARAM_SIZE, size);
    }

    public static List<NameValuePair> buildIdOffsetSize(String id,
                                                        final String offset, final String size) {
        return  build(PARAM_ID, id, PARAM_OFFSET,
                (offset == null ? "0" : offset), PARAM_SIZE, size);
    }

    public static List<NameValuePair> buildPortalApps(final String offset,
                                                      final String size) {
        // Unlike buildOffsetSize, a null offset becomes "" here. append then drops it, so the list
        // holds only size, or nothing at all when size is also null or empty.
        return  build(PARAM_OFFSET, (offset == null ? "" : offset),
                PARAM_SIZE, size);
    }

    public static List<NameValuePair> buildText(String text) {
        return  build(PARAM_TEXT, text);
    }

    /**
     * after is included only when StringUtils.isNotBlank accepts it. The task pair carries taskId
     * under the key task, not taskId.
     */
    public static List<NameValuePair> buildMpText(String text, String after,
                                                  final String taskId) {
        return (StringUtils.isNotBlank(after)) ? build(PARAM_TEXT,
                text, PARAM_AFTER, after, PARAM_TASK, taskId) : build(
                PARAM_TEXT, text, PARAM_TASK, taskId);
    }

    /**
     * The sticker must be non-null, because its id and icon are read in both branches. When after
     * is accepted it comes first; otherwise the list starts with task.
     */
    public static List<NameValuePair> buildMpSticker(Sticker sticker,
                                                     String after, final String taskId) {
        return (StringUtils.isNotBlank(after)) ? build(PARAM_AFTER,
                after, PARAM_TASK, taskId, PARAM_ID, sticker.getId(),
                PARAM_ICON, sticker.getIcon()) : build(PARAM_TASK,
                taskId, PARAM_ID, sticker.getId(), PARAM_ICON,
                sticker.getIcon());
    }

    /**
     * len is always sent, because the int becomes non-empty text such as "12". The audio path goes
     * under the key file, and after follows the same isNotBlank rule as buildMpText.
     */
    public static List<NameValuePair> buildMpAudio(final String audioFile,
                                                   final int len, String after, final String taskId) {
        return (StringUtils.isNotBlank(after)) ? build(PARAM_FILE,
                audioFile, PARAM_LEN, ""
                        + len, PARAM_AFTER, after, PARAM_TASK, taskId)
                : build(PARAM_FILE, audioFile, PARAM_LEN, ""
                + len, PARAM_TASK, taskId);
    }

    /**
     * Order is before, after, size, task. size is always present because it is built from an int,
     * so with every string argument null the list still holds exactly size.
     */
    public static List<NameValuePair> buildMpList(String after,
                                                  final String before, int size, final String taskId) {
        final List<NameValuePair> param = new ArrayList<>(3);
        append(param, PARAM_BEFORE, before);
        append(param, PARAM_AFTER, after);
        append(param, PARAM_SIZE, "" + size);
        append(param, PARAM_TASK, taskId);
        return param;
    }

    /**
     * Uses the key taskId. The other Mp builders send their task id under the key task.
     */
    public static List<NameValuePair> buildMpSetPush(final String taskId,
                                                     String on) {
        return  build(PARAM_TASKID, taskId, PARAM_ON, on);
    }

    public static List<NameValuePair> buildLogin(String user, String psw, String pArg) {
        // When pArg is non-null, p is placed first. An empty pArg still takes this branch, but
        // append drops it, so the result matches the null case.
        return (pArg == null) ? build(PARAM_USERNAME, user,
                PARAM_PASSWORD, psw) : build(PARAM_STARTUP_P,
                pArg, PARAM_USERNAME, user, PARAM_PASSWORD, psw);
    }

    public static List<NameValuePair> buildLogout(String pArg) {
        // Returns null rather than an empty list when pArg is null, so callers must handle a null
        // parameter list. An empty pArg returns an empty list instead.
        return (pArg == null) ? null : build(PARAM_STARTUP_P, pArg);
    }

    public static List<NameValuePair> buildStartup(String pArg) {
        // Same contract as buildLogout: null in gives null out, and an empty string gives an empty
        // list.
        return (pArg == null) ? null : build(PARAM_STARTUP_P, pArg);
    }

    /**
     * The filename is sent under the key data, not file. Pairs go out in the order type, len,
     * articleId, data, commentId, text, and empty ones are skipped.
     */
    public static List<NameValuePair> buildAudio(String filename, String type,
                                                 String lenSecond, String articleId, String commentId, String text) {
        final List<NameValuePair> pairList = new ArrayList<>(6);
        append(pairList, PARAM_TYPE, type);
        append(pairList, PARAM_LEN, lenSecond);
        append(pairList, PARAM_ARTICLEID, articleId);
        append(pairList, PARAM_DATA, filename);
        append(pairList, PARAM_COMMENT_ID, commentId);
        append(pairList, PARAM_TEXT, text);

        return pairList;
    }

    public static List<NameValuePair> buildFile(String filename) {
        return  build(PARAM_FILE, filename);
    }

    public static List<NameValuePair> buildFile(String filename,
                                                final int degrees) {
        // degrees is always included, because it is converted from an int, for example 90 becomes
        // "90".
        return  build(PARAM_FILE, filename, PARAM_DEGREES,
                "" + degrees);
    }

    public static List<NameValuePair> buildFile(String filename,
                                                final String key, final String token) {
        return  build(PARAM_FILE, filename, PARAM_KEY, key,
                PARAM_TOKEN, token);
    }

    public static List<NameValuePair> buildTaskId(String taskId) {
        return  build(PARAM_TASKID, taskId);
    }

    public static List<NameValuePair> buildMpDelete(String taskId, String type) {
        return  build(PARAM_TASKID, taskId, PARAM_TYPE, type);
    }

    public static List<NameValuePair> buildGroupId(final String groupId) {
        return  build(PARAM_GROUPID, groupId);
    }

    /**
     * Unlike buildMpText, after is not tested with isNotBlank. It is dropped only by append's
     * null-or-empty rule.
     */
    public static List<NameValuePair> buildMpImage(String filename,
                                                   final int degrees, String after, final String taskId) {
        return  build(PARAM_FILE, filename, PARAM_DEGREES,
                "" + degrees, PARAM_AFTER, after, PARAM_TASK, taskId);
    }

    public static List<NameValuePair> buildMpImgId(String imageId,
                                                   String after, final String taskId) {
        return  build(PARAM_IMAGE_ID, imageId, PARAM_AFTER,
                after, PARAM_TASK, taskId);
    }

    /**
     * commentId is sent under the generic key id, followed by the int type as text.
     */
    public static List<NameValuePair> buildInformComment(String commentId,
                                                         final int type) {
        return  build(PARAM_ID, commentId, PARAM_TYPE, ""
                + type);
    }

    public static List<NameValuePair> buildClipImages(final String clipId,
                                                      final String offset, final String tagId) {
        return  build(PARAM_CLIPID, clipId, PARAM_OFFSET,
                offset, PARAM_TAG_ID, tagId);
    }

    public static List<NameValuePair> buildClipOffsetSize(final String clipId,
                                                          final String offset, final String size) {
        return  build(PARAM_CLIPID, clipId, PARAM_OFFSET,
                offset, PARAM_SIZE, size);
    }

    public static List<NameValuePair> buildClipTagOffsetSize(
            final String clipId, final String tag, final String offset,
            final String size) {
        return  build(PARAM_CLIPID, clipId, PARAM_TAG_ID,
                tag, PARAM_OFFSET, offset, PARAM_SIZE, size);
    }

    /**
     * Always sends note=1 and sends image as 1 or 0 from onlyImage. full=1 is added only when full
     * is true. For example, full=false, onlyImage=true and a null offset give clipId, offset=0,
     * note=1, image=1, plus tagId if non-empty.
     */
    public static List<NameValuePair> buildClip(final String clipId,
                                                 String offset, final boolean full, final boolean onlyImage, String tagId) {
        // Defaulting here means the offset pair is present even when the caller passes null.
        if (offset == null) {
            offset = "0";
        }
        String img;
        if (onlyImage) {
            img = "1";
        } else {
            img = "0";
        }
        // The two branches differ only in the full=1 pair placed right after clipId. Both use the
        // six- or five-pair overloads.
        return (full) ? build(PARAM_CLIPID, clipId, PARAM_FULL, "1",
                PARAM_OFFSET, offset, PARAM_NOTE, "1", PARAM_IMAGE, img,
                PARAM_TAG_ID, tagId) : build(PARAM_CLIPID, clipId,
                PARAM_OFFSET, offset, PARAM_NOTE, "1", PARAM_IMAGE, img,
                PARAM_TAG_ID, tagId);
    }

    /**
     * Normalises a null offset to "0" before branching, so both paths send offset=0 in that case.
     */
    public static List<NameValuePair> buildFull(String offset,
                                                final boolean full) {
        if (offset == null) {
            offset = "0";
        }
        // When full is false, the call goes to buildOffset. By then offset can be null only if it
        // was null before the default, so it already equals "0".
        return (full) ? build(PARAM_OFFSET, offset, PARAM_FULL, "1")
                : buildOffset(offset);
    }

    public static List<NameValuePair> buildSource(final String source) {
        return  build(PARAM_SOURCEID, source);
    }

    public static List<NameValuePair> buildChannelId(final String channelId) {
        return  build(PARAM_CHANNELID, channelId);
    }

    /**
     * maxId defaults to "0" when null, so it is always sent. The one-argument overload below sends
     * topicId alone.
     */
    public static List<NameValuePair> buildTopic(final String topicId,
                                                 String maxId) {
        return  build(PARAM_TOPICID , topicId, PARAM_MAXID,
                (maxId == null ? "0" : maxId));
    }

    public static List<NameValuePair> buildTopic(final String topicId) {
        return  build(PARAM_TOPICID, topicId);
    }

    /**
     * The int source_filter is sent as the type value, for example 3 becomes "3". maxId defaults
     * to "0".
     */
    public static List<NameValuePair> buildArticle(final String articleId,
                                                   String maxId, final int source_filter) {
        return  build(PARAM_ARTICLEID, articleId, PARAM_MAXID,
                (maxId == null ? "0" : maxId), PARAM_TYPE, ""
                        + source_filter);
    }

    /**
     * Uses the ten-pair overload. type and sort are converted from ints and always present, while
     * author is dropped when null or empty.
     */
    public static List<NameValuePair> buildArticleComment(
            final String articleId, String maxId, final int source_filter,
            String author, int sort) {
        return build(PARAM_ARTICLEID, articleId, PARAM_MAXID, (maxId == null ? "0" : maxId),
                PARAM_TYPE, "" + source_filter,
                PARAM_AUTHOR, author, PARAM_SORT, "" + sort);
    }

    public static List<NameValuePair> buildArticleType(String articleId,
                                                       String type) {
        return  build(PARAM_ARTICLEID, articleId, PARAM_TYPE,
                type);
    }

    /**
     * share=1 is added only when likeSync is true. Otherwise the request carries articleId alone.
     */
    public static List<NameValuePair> buildArticleShare(String articleId,
                                                        boolean likeSync) {
        return (likeSync) ? build(PARAM_ARTICLEID, articleId,
                PARAM_SHARE, "1") : build(PARAM_ARTICLEID, articleId);
    }

    public static List<NameValuePair> buildArticle(String articleId) {
        return  build(PARAM_ARTICLEID, articleId);
    }

    public static List<NameValuePair> buildDiscoverSub(final String topicId,
                                                       String offset) {
        // offset defaults to "0", so the request always carries an offset pair.
        return  build(PARAM_TOPICID, topicId, PARAM_OFFSET,
                (offset == null ? "0" : offset));
    }

    public static List<NameValuePair> buildOffset(String offset) {
        return  build(PARAM_OFFSET, (offset == null ? "0" : offset));
    }

    public static List<NameValuePair> buildContribList(String offset,
                                                       final String size, final String type, final String sort, final String filter) {
        // Each null argument gets a default: offset "0", size "20", type "0", sort "0", filter
        // "0". Empty strings are not replaced and are dropped by append.
        return  build(PARAM_OFFSET, (offset == null ? "0" : offset),
                PARAM_SIZE, (size == null ? "20" : size),
                PARAM_TYPE, (type == null ? "0" : type), PARAM_SORT,
                (sort == null ? "0" : sort), PARAM_FILTER,
                (filter == null ? "0" : filter));
    }

    /**
     * Builds its own list without append. The other three fields are added only when non-null and
     * non-empty.
     */
    public static List<NameValuePair> buildContribPost(String text,
                                                       String image, final String loc, final String target) {
        final List<NameValuePair> params = new ArrayList<>(
                3);
        // text is added directly, so a text pair is always first and is sent even when text is
        // null or empty.
        params.add(new BasicNameValuePair(PARAM_TEXT, text));
        if ((image) != null && (image.length() > 0)) {
            params.add(new BasicNameValuePair(PARAM_IMAGE, image));
        }
        if ((loc) != null && (loc.length() > 0)) {
            params.add(new BasicNameValuePair(PARAM_LOC, loc));
        }
        if ((target) != null && (target.length() > 0)) {
            params.add(new BasicNameValuePair(PARAM_TARGETS, target));
        }
        return params;
    }

    /**
     * Same rules as buildContribPost, with an optional id placed first.
     */
    public static List<NameValuePair> buildContribUpdate(String id,
                                                         String text, String image, String loc, String target) {
        final List<NameValuePair> params = new ArrayList<>(
                5);
        // When id is non-empty it precedes text. text itself is added without any check.
        if ((id) != null && (id.length() > 0)) {
            params.add(new BasicNameValuePair(PARAM_ID, id));
        }
        params.add(new BasicNameValuePair(PARAM_TEXT, text));
        if ((image) != null && (image.length() > 0)) {
            params.add(new BasicNameValuePair(PARAM_IMAGE, image));
        }
        if ((loc) != null && (loc.length() > 0)) {
            params.add(new BasicNameValuePair(PARAM_LOC, loc));
        }
        if ((target) != null && (target.length() > 0)) {
            params.add(new BasicNameValuePair(PARAM_TARGETS, target));
        }
        return params;
    }

    public static List<NameValuePair> buildMyLiked(final String offset) {
        // offset defaults to "0", and full=1 is always sent.
        return build(PARAM_OFFSET, (offset == null ? "0" : offset), PARAM_FULL, "1");
    }

    public static List<NameValuePair> buildIds(final String ids) {
        return build(HttpParamFactory.PARAM_IDS, ids);
    }

    public static List<NameValuePair> buildId(final String id) {
        return build(HttpParamFactory.PARAM_ID, id);
    }

    public static List<NameValuePair> buildActive(final String source,
                                                  final String encodedVerifyString) {

        // The verify value is placed as given. This method does no encoding of its own.
        return build(PARAM_SOURCE, source, PARAM_VERIFY,
                encodedVerifyString);
    }

    public static List<NameValuePair> buildClient(final String client) {
        return build(PARAM_CLIENT, client);
    }

    public static List<NameValuePair> buildUnbind(final String target) {
        // logout is fixed at "0", so every unbind request carries it after target.
        return build(PARAM_TARGET, target, PARAM_LOGOUT, "0");
    }

    public static List<NameValuePair> buildCommentArticle(String articleId,
                                                           String commentId, String text, boolean share, String images) {
        // commentId is sent only when StringUtils.isBlank rejects it, and it is placed after
        // articleId. share is always present as "1" or "0", and images is dropped when null or
        // empty.
        return (!(StringUtils.isBlank(commentId))) ? build(PARAM_TEXT, text,
                PARAM_ARTICLEID, articleId, PARAM_COMMENT_ID, commentId,
                PARAM_SHARE, share ? "1" : "0", PARAM_IMAGES, images)
                : build(PARAM_TEXT, text, PARAM_ARTICLEID, articleId,
                PARAM_SHARE, share ? "1" : "0", PARAM_IMAGES, images);
    }

    public static List<NameValuePair> buildShareArticle(String articleId,
                                                        String target, String text, String imageId) {
        // A null imageId becomes "", which append then drops, so the request still has no imageId
        // pair. The net effect matches passing null.
        return  build(PARAM_ARTICLEID, articleId, PARAM_TARGET,
                target, PARAM_TEXT, text, PARAM_IMAGE_ID, (imageId == null ? ""
                        : imageId));
    }

    public static List<NameValuePair> buildShareCoupon(String couponId, String target, String text, String imageId) {
        // Same layout as buildShareArticle, with couponId in place of articleId.
        return  build(PARAM_COUPONID, couponId, PARAM_TARGET, target, PARAM_TEXT, text, PARAM_IMAGE_ID, imageId == null ? ""
                : imageId);
    }

    public static List<NameValuePair> buildShareText(String articleId,
                                                     String target) {
        return  build(PARAM_ARTICLEID, articleId, PARAM_TARGET,
                target);
    }

    public static List<NameValuePair> buildAppSearch(String keyword,
                                                     String offset) {
        // Unlike buildSearch, a null offset is not defaulted here, so it is left out.
        return  build(PARAM_KEYWORD, keyword, PARAM_OFFSET, offset);
    }

    public static List<NameValuePair> buildSearch(String keyword,
                                                  String offset) {
        // Always sends full=1 and type=article. A null offset becomes "0".
        return  build(PARAM_KEYWORD, keyword, PARAM_OFFSET,
                (offset == null ? "0" : offset), PARAM_FULL, "1", PARAM_TYPE,
                SEARCH_TYPE_ARTICLE);
    }

    public static List<NameValuePair> buildCounts(final String topicIds,
                                                  final String sourceIds) {
        return  build(PARAM_TOPICIDS,
                topicIds, PARAM_SOURCEIDS, sourceIds);
    }

    public static List<NameValuePair> buildFeedback(String content) {
        return  build(PARAM_CONTENT, content);
    }

    /**
     * Shared two-pair helper. The pairs appear in argument order, and any pair with a null or
     * empty value is skipped, so the list can end up with fewer entries, down to none.
     */
    private static List<NameValuePair> build(final String name1,
                                             final String value1, final String name2, final String value2) {
        final List<NameValuePair> params = new ArrayList<>(2);

        append(params, name1, value1);
        append(params, name2, value2);

        return params;
    }

    /**
     * One-pair helper. It returns an empty list when value1 is null or empty.
     */
    private static List<NameValuePair> build(final String name1,
                                             final String value1) {
        final List<NameValuePair> params = new ArrayList<>(1);

        append(params, name1, value1);

        return params;
    }

    /**
     * The build overloads are chosen only by argument count: 1 to 7, 10 or 21 pairs. A call with
     * eight or nine pairs has no matching overload and must use a larger one or a hand-filled
     * list.
     */
    private static List<NameValuePair> build(final String name1,
                                             final String value1, final String name2, final String value2,
                                             final String name3, final String value3) {
        final List<NameValuePair> params = new ArrayList<>(3);

        append(params, name1, value1);
        append(params, name2, value2);
        append(params, name3, value3);

        return params;
    }

    private static List<NameValuePair> build(final String name1,
                                             final String value1, final String name2, final String value2,
                                             final String name3, final String value3, final String name4,
                                             final String value4) {
        final List<NameValuePair> params = new ArrayList<>(4);

        append(params, name1, value1);
        append(params, name2, value2);
        append(params, name3, value3);
        append(params, name4, value4);

        return params;
    }

    private static List<NameValuePair> build(final String name1,
                                             final String value1, final String name2, final String value2,
                                             final String name3, final String value3, final String name4,
                                             final String value4, final String name5, final String value5) {
        final List<NameValuePair> params = new ArrayList<>(5);

        append(params, name1, value1);
        append(params, name2, value2);
        append(params, name3, value3);
        append(params, name4, value4);
        append(params, name5, value5);

        return params;
    }

    private static List<NameValuePair> build(final String name1,
                                             final String value1, final String name2, final String value2,
                                             final String name3, final String value3, final String name4,
                                             final String value4, final String name5, final String value5,
                                             final String name6, final String value6) {
        final List<NameValuePair> params = new ArrayList<>(6);

        append(params, name1, value1);
        append(params, name2, value2);
        append(params, name3, value3);
        append(params, name4, value4);
        append(params, name5, value5);
        append(params, name6, value6);

        return params;
    }

    private static List<NameValuePair> build(final String name1,
                                             final String value1, final String name2, final String value2,
                                             final String name3, final String value3, final String name4,
                                             final String value4, final String name5, final String value5,
                                             final String name6, final String value6, final String name7,
                                             final String value7) {
        final List<NameValuePair> params = new ArrayList<>(7);

        append(params, name1, value1);
        append(params, name2, value2);
        append(params, name3, value3);
        append(params, name4, value4);
        append(params, name5, value5);
        append(params, name6, value6);
        append(params, name7, value7);

        return params;
    }

    /**
     * Ten-pair overload, used by the methods that send ten key-value pairs, such as
     * buildItemPlaceData and buildArticleComment.
     */
    private static List<NameValuePair> build(final String name1,
                                             final String value1, final String name2, final String value2,
                                             final String name3, final String value3, final String name4,
                                             final String value4, final String name5, final String value5,
                                             final String name6, final String value6, final String name7,
                                             final String value7, final String name8, final String value8,
                                             final String name9, final String value9, final String name10,
                                             final String value10) {
        final List<NameValuePair> params = new ArrayList<>(10);

        append(params, name1, value1);
        append(params, name2, value2);
        append(params, name3, value3);
        append(params, name4, value4);
        append(params, name5, value5);
        append(params, name6, value6);
        append(params, name7, value7);
        append(params, name8, value8);
        append(params, name9, value9);
        append(params, name10, value10);

        return params;
    }

    /**
     * Twenty-one-pair overload, used only by buildOrderSimply in this class.
     */
    private static List<NameValuePair> build(final String name1,
                                             final String value1, final String name2, final String value2,
                                             final String name3, final String value3, final String name4,
                                             final String value4, final String name5, final String value5,
                                             final String name6, final String value6, final String name7,
                                             final String value7, final String name8, final String value8,
                                             final String name9, final String value9, final String name10,
                                             final String value10, final String name11, final String value11,
                                             final String name12, final String value12, final String name13,
                                             final String value13, final String name14, final String value14,
                                             final String name15, final String value15, final String name16,
                                             final String value16, final String name17, final String value17,
                                             final String name18, final String value18, final String name19,
                                             final String value19, final String name20, final String value20,
                                             final String name21, final String value21) {
        final List<NameValuePair> params = new ArrayList<>(21);

        append(params, name1, value1);
        append(params, name2, value2);
        append(params, name3, value3);
        append(params, name4, value4);
        append(params, name5, value5);
        append(params, name6, value6);
        append(params, name7, value7);
        append(params, name8, value8);
        append(params, name9, value9);
        append(params, name10, value10);
        append(params, name11, value11);
        append(params, name12, value12);
        append(params, name13, value13);
        append(params, name14, value14);
        append(params, name15, value15);
        append(params, name16, value16);
        append(params, name17, value17);
        append(params, name18, value18);
        append(params, name19, value19);
        append(params, name20, value20);
        append(params, name21, value21);

        return params;
    }

    // 值为空时不加入该参数
    private static void append(
            final List<NameValuePair> params,
            final String name1, final String value1) {
        // Both null and length zero are rejected, so "" and null behave the same. A
        // whitespace-only value such as " " is still added.
        if (value1 != null && value1.length() > 0) {
            params.add(new BasicNameValuePair(name1, value1));
        }
    }

    /**
     * Sends text and targets. Either is dropped when null or empty.
     */
    public static List<NameValuePair> buildShareApp(String text, String targets) {
        return  build(PARAM_TEXT, text, PARAM_TARGETS,
                targets);
    }

    /**
     * Pairs are appended in the order contribId, clipId, title, text, note, tagId. The extra test
     * on tagId gives the same result append already gives on its own.
     */
    public static List<NameValuePair> buildConfirmContrib(String contribId, String clipId, String title, String text, String note, String tagId) {

        final List<NameValuePair> params = new ArrayList<>(6);

        append(params, PARAM_CONTRIBID, contribId);
        append(params, PARAM_CLIPID, clipId);
        append(params, PARAM_TITLE, title);
        append(params, PARAM_TEXT, text);
        append(params, PARAM_NOTE, note);
        if (tagId != null && tagId.length() > 0) {
            append(params, PARAM_TAG_ID, tagId);
        }
        return params;
    }

    /**
     * Order is imageId, text, title, note, clipId, loc, target, card, tagId, which differs from
     * the argument order. Every field is optional, so the list may be empty.
     */
    public static List<NameValuePair> buildPostArticle(String text, String imageId, String clipId, String title, String note, String loc, String target, String card, String tagId) {

        final List<NameValuePair> params = new ArrayList<>(9);
        append(params, PARAM_IMAGE_ID, imageId);
        append(params, PARAM_TEXT, text);
        append(params, PARAM_TITLE, title);
        append(params, PARAM_NOTE, note);
        append(params, PARAM_CLIPID, clipId);
        append(params, PARAM_LOC, loc);
        append(params, PARAM_TARGET, target);
        append(params, PARAM_CARD, card);
        if (tagId != null && tagId.length() > 0) {
            append(params, PARAM_TAG_ID, tagId);
        }
        return params;
    }

    public static List<NameValuePair> buildEditTextArticle(String itemId) {
        final List<NameValuePair> params = new ArrayList<>(1);
        append(params, PARAM_ITEM_ID, itemId);
        return params;
    }

    /**
     * Order is itemId, title, text, name, address, phone. Each pair is skipped when its value is
     * null or empty.
     */
    public static List<NameValuePair> buildUpdateArticle(String itemId, String title, String text, String name, String address, String phone){
        final List<NameValuePair> params = new ArrayList<>(6);
        append(params, PARAM_ITEM_ID, itemId);
        append(params, PARAM_TITLE, title);
        append(params, PARAM_TEXT, text);
        append(params, PARAM_NAME, name);
        append(params, PARAM_ADDRESS, address);
        append(params, PARAM_PHONE, phone);
        return params;
    }

    public static List<NameValuePair> buildDestoryContrib(String contribId) {
        final List<NameValuePair> params = new ArrayList<>(1);
        append(params, PARAM_CONTRIBID, contribId);
        return params;
    }

    public static List<NameValuePair> buildComment2Me(String offset, String size) {
        final List<NameValuePair> params = new ArrayList<>(2);
        append(params, PARAM_OFFSET, offset);
        append(params, PARAM_SIZE, size);
        return params;
    }

    /**
     * Key order is page, size, userId, even though userId is the first argument. The list's
     * starting capacity is only a hint, so the third pair still fits.
     */
    public static List<NameValuePair> buildUserComments(String userId, String page, String size) {
        final List<NameValuePair> params = new ArrayList<>(2);
        append(params, PARAM_PAGE, page);
        append(params, PARAM_SIZE, size);
        append(params, PARAM_USER_ID, userId);
        return params;
    }

    /**
     * Each field is added only when StringUtils.isNotBlank accepts it. When neither passes, the
     * result is an empty list rather than null.
     */
    public static List<NameValuePair> buildUserUpdate(String name, String avatar) {
        final List<NameValuePair> params = new ArrayList<>(2);
        if(StringUtils.isNotBlank(name)) {
            append(params, PARAM_NAME, name);
        }
        if(StringUtils.isNotBlank(avatar)) {
            append(params, PARAM_AVATAR, avatar);
        }
        return params;
    }

    public static List<NameValuePair> buildLogPost(String z, String t) {
        // z goes first under key z, then t under key t.
        return build(PARAM_LOGPOST_Z, z, PARAM_LOGPOST_T, t);
    }

    public static List<NameValuePair> buildContribMessage(String offset, String size, String since, String isNew) {
        // isNew is sent under the key new. The order is offset, size, new, since.
        return build(PARAM_OFFSET, offset, PARAM_SIZE, size, PARAM_NEW, isNew, PARAM_SINCE, since);
    }

    public static List<NameValuePair> buildUid(String uid) {
        return build(HttpParamFactory.PARAM_UID, uid);
    }

    /**
     * Sends the value under the key user. When lastChattingTime is blank by
     * StringUtils.isNotBlank, the value "1" is sent instead, so exactly one pair is always
     * present.
     */
    public static List<NameValuePair> buildAppCountsRequest(String lastChattingTime) {
        final List<NameValuePair> params = new ArrayList<>(1);
        if(StringUtils.isNotBlank(lastChattingTime)) {
            append(params, PARAM_USER, lastChattingTime);
        }else{
            append(params, PARAM_USER, "1");
        }
        return params;
    }


    public static List<NameValuePair> buildOrderSimply(String type, String name, String tel, String qq, String email, String address, String memo, String fieldNames, String title, String desc, String itemId, String imageId, String products, String clipId, String tagId, String openTime, String closeTime, String msg, String pics, String lat, String lng) {
        // Twenty-one pairs are sent in this fixed order, and any null or empty field is left out.
        // lat and lng go as separate pairs here, unlike buildGetCoupon, which joins them into lbs.
        return build(PARAM_TYPE, type,
                PARAM_NAME, name,
                PARAM_TEL, tel,
                PARAM_QQ, qq,
                PARAM_EMAIL, email,
                PARAM_ADDRESS, address,
                PARAM_MEMO, memo,
                PARAM_FIELDNAMES, fieldNames,
                PARAM_TITLE, title,
                PARAM_DESC, desc,
                PARAM_ITEM_ID, itemId,
                PARAM_IMAGE_ID, imageId,
                PARAM_PRODUCTS, products,
                PARAM_CLIPID, clipId,
                PARAM_TAG_ID, tagId,
                PARAM_OPEN_TIME, openTime,
                PARAM_CLOSE_TIME, closeTime,
                PARAM_MSG, msg,
                PARAM_PICS, pics,
                PARAM_LAT, lat,
                PARAM_LNG, lng);
    }

    public static List<NameValuePair> buildAppIdOffsetSize(String appId, String offset, String size) {
        return build(PARAM_APPID, appId, PARAM_OFFSET, offset, PARAM_SIZE, size);
    }

    public static List<NameValuePair> buildRegion(String regionId) {
        return build(PARAM_REGION, regionId);
    }

    public static List<NameValuePair> buildStatusOffset(int status, String offset) {
        // status is converted from an int and always sent. offset is dropped when null or empty.
        return build(PARAM_STATUS, "" + status, PARAM_OFFSET, offset);
    }

    public static List<NameValuePair> buildCreateCoupon(String shopItemId, String title, String images, String desc, String from, String to, int total) {
        // shopItemId is sent under itemId, and the int total becomes text, for example 100 becomes
        // "100". This uses the seven-pair overload.
        return build(PARAM_ITEM_ID, shopItemId, PARAM_TITLE, title, PARAM_IMAGES, images, PARAM_DESC, desc, PARAM_FROM, from, PARAM_TO, to, PARAM_TOTAL, "" + total);
    }

    public static List<NameValuePair> buildUpdateCoupon(String couponId, String title, String images, String desc, String from, String to, int total) {
        // Same layout as buildCreateCoupon, with couponId in place of itemId.
        return build(PARAM_COUPONID, couponId, PARAM_TITLE, title, PARAM_IMAGES, images, PARAM_DESC, desc, PARAM_FROM, from, PARAM_TO, to, PARAM_TOTAL, "" + total);
    }

    /**
     * lbs stays null unless both coordinates pass StringUtils.isNotBlank. In that case append
     * drops it and only couponId is sent.
     */
    public static List<NameValuePair> buildGetCoupon(String couponId, String lat, String lng) {
        String lbs = null;
        if (StringUtils.isNotBlank(lat) && StringUtils.isNotBlank(lng)) {
            // Longitude comes first. For example, lat "30.1" and lng "120.2" give lbs
            // "120.2,30.1".
            lbs = lng + "," + lat;
        }
        return build(PARAM_COUPONID, couponId, PARAM_LBS, lbs);
    }

    public static List<NameValuePair> buildCouponId(String couponId) {
        return build(PARAM_COUPONID, couponId);
    }

    public static List<NameValuePair> buildItemIdStatus(String itemId, int status) {
        return build(PARAM_ITEM_ID, itemId, PARAM_STATUS, "" + status);
    }

    public static List<NameValuePair> buildNum(String num) {
        return build(PARAM_NUM, num);
    }

    public static List<NameValuePair> buildTextItemId(String text, String itemId) {
        return build(PARAM_TEXT, text, PARAM_ITEM_ID, itemId);
    }

    public static List<NameValuePair> buildRotate(String id, String degree, String newId) {
        // Order is id, degree, newId. degree is a string here, unlike the int degrees used by
        // buildFile.
        return build(PARAM_ID, id, PARAM_DEGREE, degree, PARAM_NEWID, newId);
    }
}

/*
 * Builds each server address by joining the current host with a fixed path. Most builders go
 * through url(), which calls baseUrl() and wraps the result in a Url. A few builders return a
 * plain String instead. baiduUMap, wxAccessToken, wxUserinfo and nativeDomain never read host. All
 * the others read it on every call. A Url captures whichever host was set when it was made, so a
 * later switch does not change an address that was already built.
 */
package com.dormevio.zhiyue.android.api.io.net;

/**
 * The addresses of the app server. The host can be switched at run time
 * (HostLoaderTask, the stored host setting), so every address is built on each call.
 */
public class ZhiyueUrl {

	/**
	 * The default host. host starts out equal to it, and nativeDomain keeps returning it even
	 * after host has been reassigned.
	 */
	public static final String NATIVE_HOST = "api.vendor.example";

	public static String host = NATIVE_HOST;

	/**
	 * Wraps one complete address in a final field, so a Url keeps the host that was current when
	 * it was built, even if host is switched later.
	 */
	public static class Url {
		final String url1;

		public Url(String url1) {
			this.url1 = url1;
		}

		/**
		 * Returns the full address, scheme included.
		 */
		public String getUrl1() {
			return url1;
		}
	}

	/**
	 * Appends path to baseUrl. Because baseUrl already ends with a slash, path must not start with
	 * one, or the address would contain a double slash.
	 */
	static Url url(String path) {
		return new Url(baseUrl() + path);
	}

	/**
	 * Always http, always ending in a slash, and always built from the host current at call time.
	 * Every relative builder appends to this.
	 */
	public static String baseUrl() {
		return "http://" + host + "/";
	}

	/**
	 * The host currently in use, without scheme or slash. It differs from nativeDomain once host
	 * has been switched.
	 */
	public static String domain() {
		return host;
	}

	public static String nativeDomain() {
		return NATIVE_HOST;
	}

	public static String viewImageUrlBase() {
		return baseUrl() + "view/image/";
	}

	public static String genImageUrl0(String imageId) {
		return baseUrl() + "img/" + imageId;
	}

	public static String genImageUrl0(String imageId, int width, int height) {
		return genImageUrl0(imageId) + "?w=" + width + "&h=" + height;
	}

	// a plugin column's page on the server
	public static String genAppColumnUrl(String clipId) {
		return baseUrl() + "app/column/" + clipId;
	}

	// the pages the SNS binding ends on: bound, or bound to another user already
	public static String auth0() {
		return baseUrl() + "auth/0";
	}

	public static String auth1() {
		return baseUrl() + "auth/1";
	}

	/**
	 * A fixed map-service address. Unlike the app's own addresses, it does not depend on host.
	 */
	public static String baiduUMap() {
		return "http://api.map.baidu.com/";
	}

	/**
	 * The audio id is appended unencoded, so it should contain only characters that are safe in a
	 * path.
	 */
	public static Url genAudioUrl(String audioId) {
		return url("audio/" + audioId);
	}

	public static Url genArticleDetailFromId(String articleId) {
		return url("article/detail/" + articleId);
	}

	// Qiniu's upload host, reached through the app's host like every other address
	public static String qiniuUpdateUrl() {
		// Returns a String built from the current host, whereas uploadQiniuUrl wraps the different
		// path upload/qiniu in a Url.
		return baseUrl() + "qiniu/up";
	}

	/**
	 * An absolute https address that ignores host. This Url is built directly rather than through
	 * url().
	 */
	public static Url wxAccessToken() {
		return new Url("https://api.weixin.qq.com/sns/oauth2/access_token");
	}

	public static Url wxUserinfo() {
		return new Url("https://api.weixin.qq.com/sns/userinfo");
	}

	public static Url Url() {
		return url("");
	}

	/**
	 * The app/ endpoints. Each call rebuilds the address from the current host, so a Url kept from
	 * before a host switch still points at the old host.
	 */
	public static Url appClipsUrl() {
		return url("app/clips");
	}

	public static Url appColumns2Url() {
		return url("app/columns2");
	}

	public static Url appCountsUrl() {
		return url("app/counts");
	}

	public static Url appInfoDomainUrl() {
		return url("app/info/domain");
	}

	public static Url appResUrl() {
		return url("app/res");
	}

	public static Url appSearchUrl() {
		return url("app/search");
	}

	public static Url appStartupUrl() {
		return url("app/startup");
	}

	public static Url articleCmtUrl() {
		return url("article/cmt");
	}

	public static Url articleCommentUrl() {
		return url("article/comment");
	}

	public static Url articleLikeUrl() {
		return url("article/like");
	}

	public static Url articleLikedUrl() {
		return url("article/liked");
	}

	public static Url articleResetUrl() {
		return url("article/reset");
	}

	public static Url articleUrl() {
		return url("article");
	}

	/**
	 * clipImagesUrl and clipItemsUrl differ only in their last path segment. Both resolve against
	 * the current host.
	 */
	public static Url clipImagesUrl() {
		return url("clip/images");
	}

	public static Url clipItemsUrl() {
		return url("clip/items");
	}

	public static Url comment2meUrl() {
		return url("comment2me");
	}

	public static Url confirmContribUrl() {
		return url("confirm/contrib");
	}

	/**
	 * The contrib/ endpoints. All of them are relative to the current host and carry no query
	 * string, so any parameters must be added elsewhere.
	 */
	public static Url contribActivityUrl() {
		return url("contrib/activity");
	}

	public static Url contribBlockUrl() {
		return url("contrib/block");
	}

	public static Url contribByUserUrl() {
		return url("contrib/by/user");
	}

	public static Url contribBymeUrl() {
		return url("contrib/byme");
	}

	public static Url contribChangedUrl() {
		return url("contrib/changed");
	}

	public static Url contribListBlockUrl() {
		return url("contrib/list/block");
	}

	public static Url contribListUrl() {
		return url("contrib/list");
	}

	public static Url contribMarkReadUrl() {
		return url("contrib/mark/read");
	}

	public static Url contribPostUrl() {
		return url("contrib/post");
	}

	public static Url contribRemoveBlockUrl() {
		return url("contrib/remove/block");
	}

	public static Url contribUpdateUrl() {
		return url("contrib/update");
	}

	public static Url couponAddUrl() {
		return url("coupon/add");
	}

	public static Url couponClipUrl() {
		return url("coupon/clip");
	}

	public static Url couponEditUrl() {
		return url("coupon/edit");
	}

	public static Url couponGetUrl() {
		return url("coupon/get");
	}

	public static Url couponInfoUrl() {
		return url("coupon/info");
	}

	public static Url couponInstUrl() {
		return url("coupon/inst");
	}

	public static Url couponMyUrl() {
		return url("coupon/my");
	}

	public static Url couponRemoveInstUrl() {
		return url("coupon/remove/inst");
	}

	public static Url couponRemoveUrl() {
		return url("coupon/remove");
	}

	public static Url couponShopUrl() {
		return url("coupon/shop");
	}

	public static Url couponUseUrl() {
		return url("coupon/use");
	}

	public static Url couponUsersUrl() {
		return url("coupon/users");
	}

	/**
	 * coverHistoryUrl adds a history segment to the cover path that coverUrl returns bare.
	 */
	public static Url coverHistoryUrl() {
		return url("cover/history");
	}

	public static Url coverUrl() {
		return url("cover");
	}

	public static Url cssUrl() {
		return url("css");
	}

	public static Url destoryContribUrl() {
		return url("destory/contrib");
	}

	public static Url discoverGroupsUrl() {
		return url("discover/groups");
	}

	public static Url discoverUsersUrl() {
		return url("discover/users");
	}

	public static Url editTextArticleUrl() {
		return url("edit/text/article");
	}

	public static Url feedbackUrl() {
		return url("feedback");
	}

	public static Url genPushUrl() {
		return url("gen/push");
	}

	/**
	 * Built from the current host like every other relative address, so the query goes to
	 * whichever host is set at the moment of the call.
	 */
	public static Url hostQueryUrl() {
		return url("host/query");
	}

	public static Url informCommentUrl() {
		return url("inform/comment");
	}

	public static Url logUrl() {
		return url("log");
	}

	/**
	 * The login and member endpoints. Multi-word actions are separate path segments, for example
	 * member/chg/pwd.
	 */
	public static Url loginCheckUrl() {
		return url("login/check");
	}

	public static Url loginLogoutUrl() {
		return url("login/logout");
	}

	public static Url memberBindUrl() {
		return url("member/bind");
	}

	public static Url memberCheckUrl() {
		return url("member/check");
	}

	public static Url memberChgPwdUrl() {
		return url("member/chg/pwd");
	}

	public static Url memberConfirmUrl() {
		return url("member/confirm");
	}

	public static Url memberCreateUrl() {
		return url("member/create");
	}

	public static Url memberInfoUrl() {
		return url("member/info");
	}

	public static Url memberSndPwdUrl() {
		return url("member/snd/pwd");
	}

	public static Url memberSndSmsUrl() {
		return url("member/snd/sms");
	}

	public static Url memberVerifyUrl() {
		return url("member/verify");
	}

	public static Url messages2meUrl() {
		return url("messages2me");
	}

	/**
	 * The mp/ endpoints. Each one returns a new Url on every call.
	 */
	public static Url mpApplyUrl() {
		return url("mp/apply");
	}

	public static Url mpAudioUrl() {
		return url("mp/audio");
	}

	public static Url mpClearUrl() {
		return url("mp/clear");
	}

	public static Url mpDeleteUrl() {
		return url("mp/delete");
	}

	public static Url mpGroupUrl() {
		return url("mp/group");
	}

	public static Url mpImgIdUrl() {
		return url("mp/img/id");
	}

	public static Url mpLastUrl() {
		return url("mp/last");
	}

	public static Url mpListUrl() {
		return url("mp/list");
	}

	public static Url mpMembersUrl() {
		return url("mp/members");
	}

	public static Url mpRemoveUrl() {
		return url("mp/remove");
	}

	public static Url mpSetPushUrl() {
		return url("mp/set/push");
	}

	public static Url mpStickerUrl() {
		return url("mp/sticker");
	}

	public static Url mpTextUrl() {
		return url("mp/text");
	}

	public static Url myContribLikedUrl() {
		return url("my/contrib/liked");
	}

	public static Url myLikedUrl() {
		return url("my/liked");
	}

	public static Url myMembersUrl() {
		return url("my/members");
	}

	public static Url orderConfirmUrl() {
		return url("order/confirm");
	}

	public static Url orderCreateProductUrl() {
		return url("order/create/product");
	}

	public static Url orderCreateProductsUrl() {
		return url("order/create/products");
	}

	public static Url orderDefaultsUrl() {
		return url("order/defaults");
	}

	public static Url orderItemUrl() {
		return url("order/item");
	}

	public static Url orderItemsUrl() {
		return url("order/items");
	}

	public static Url orderJoinMemberUrl() {
		return url("order/join/member");
	}

	public static Url orderLikeUrl() {
		return url("order/like");
	}

	public static Url orderLikedUrl() {
		return url("order/liked");
	}

	public static Url orderMemberStatusUrl() {
		return url("order/member/status");
	}

	public static Url orderMembersUrl() {
		return url("order/members");
	}

	public static Url orderMessageUrl() {
		return url("order/message");
	}

	public static Url orderOpenMemberUrl() {
		return url("order/open/member");
	}

	public static Url orderOrderUrl() {
		return url("order/order");
	}

	public static Url orderOrdersUrl() {
		return url("order/orders");
	}

	public static Url orderPlaceUrl() {
		return url("order/place");
	}

	public static Url orderPostUrl() {
		return url("order/post");
	}

	public static Url orderRemoveItemUrl() {
		return url("order/remove/item");
	}

	public static Url orderRemoveMemberUrl() {
		return url("order/remove/member");
	}

	public static Url orderShopsUrl() {
		return url("order/shops");
	}

	public static Url orderSimpleUrl() {
		return url("order/simple");
	}

	public static Url orderStatusUrl() {
		return url("order/status");
	}

	public static Url orderTypesUrl() {
		return url("order/types");
	}

	public static Url orderUnlikeUrl() {
		return url("order/unlike");
	}

	public static Url orderUpdateSimpleUrl() {
		return url("order/update/simple");
	}

	/**
	 * The portal/ endpoints, all relative to the current host.
	 */
	public static Url portalAllUrl() {
		return url("portal/all");
	}

	public static Url portalAppsUrl() {
		return url("portal/apps");
	}

	public static Url portalRegionsUrl() {
		return url("portal/regions");
	}

	public static Url portalSetRegionUrl() {
		return url("portal/set/region");
	}

	public static Url portalStartupUrl() {
		return url("portal/startup");
	}

	public static Url postArticleUrl() {
		return url("post/article");
	}

	public static Url saveSettingUrl() {
		return url("save/setting");
	}

	public static Url searchUrl() {
		return url("search");
	}

	public static Url shareAppTextUrl() {
		return url("share/app/text");
	}

	public static Url shareAppUrl() {
		return url("share/app");
	}

	public static Url shareArticleUrl() {
		return url("share/article");
	}

	/**
	 * The sp/ endpoints, where like and unlike are separate paths.
	 */
	public static Url spCatsUrl() {
		return url("sp/cats");
	}

	public static Url spLikeUrl() {
		return url("sp/like");
	}

	public static Url spLikedUrl() {
		return url("sp/liked");
	}

	public static Url spListUrl() {
		return url("sp/list");
	}

	public static Url spStatusUrl() {
		return url("sp/status");
	}

	public static Url spUnlikeUrl() {
		return url("sp/unlike");
	}

	public static Url tokenUrl() {
		return url("token");
	}

	public static Url traceSmsUrl() {
		return url("trace/sms");
	}

	public static Url unbindUrl() {
		return url("unbind");
	}

	public static Url updateArticleUrl() {
		return url("update/article");
	}

	/**
	 * The upload/ endpoints. uploadQiniuUrl is separate from the String-returning qiniuUpdateUrl.
	 */
	public static Url uploadAudioUrl() {
		return url("upload/audio");
	}

	public static Url uploadQiniuUrl() {
		return url("upload/qiniu");
	}

	public static Url uploadRotateUrl() {
		return url("upload/rotate");
	}

	/**
	 * The user/ endpoints. Multi-word actions become several path segments, for example
	 * user/save/contact.
	 */
	public static Url userBindUrl() {
		return url("user/bind");
	}

	public static Url userClickUrl() {
		return url("user/click");
	}

	public static Url userCommentArticlesUrl() {
		return url("user/comment/articles");
	}

	public static Url userCommentsUrl() {
		return url("user/comments");
	}

	public static Url userContactUrl() {
		return url("user/contact");
	}

	public static Url userFeedUrl() {
		return url("user/feed");
	}

	public static Url userInfoUrl() {
		return url("user/info");
	}

	public static Url userLikesUrl() {
		return url("user/likes");
	}

	public static Url userMeUrl() {
		return url("user/me");
	}

	public static Url userMessagesUrl() {
		return url("user/messages");
	}

	public static Url userPostsUrl() {
		return url("user/posts");
	}

	public static Url userRemoveCommentUrl() {
		return url("user/remove/comment");
	}

	public static Url userRemoveItemUrl() {
		return url("user/remove/item");
	}

	public static Url userSaveContactUrl() {
		return url("user/save/contact");
	}

	public static Url userSetAddrUrl() {
		return url("user/set/addr");
	}

	public static Url userShowUrl() {
		return url("user/show");
	}

	public static Url userUpdateDescUrl() {
		return url("user/update/desc");
	}

	public static Url userUpdateUrl() {
		return url("user/update");
	}

	public static Url vendorsUrl() {
		return url("vendors");
	}

	public static Url versionUrl() {
		return url("version");
	}

	/**
	 * Gives the view/article path as a Url with no trailing slash. In contrast, viewImageUrlBase
	 * returns a String prefix that ends in a slash.
	 */
	public static Url viewArticleUrl() {
		return url("view/article");
	}
}

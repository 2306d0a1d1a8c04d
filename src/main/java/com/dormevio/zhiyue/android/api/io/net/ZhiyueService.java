/*
 * Wraps the server API as one method per endpoint. Each method builds a parameter list with
 * HttpParamFactory, takes a ZhiyueUrl.Url, hands both to the shared contentFetcher, and gives the
 * returned string to a metaParser converter. Many resources come in three forms: an xxxContent
 * method that returns the raw string, an xxx method that returns the parsed object, and an
 * xxxWithContent method that returns both inside a MetaWithContent. Where the fetcher returns
 * null, most methods return an empty object or list, and a few return null. Every request goes
 * through one ContentFetcher, so user-agent and VIP changes made here affect all later calls; the
 * third getContent argument is the flag that status0 names isPost.
 */
package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.ArticleCommentResult;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MetaWithContent;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMetas;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.image.QiniuMeta;
import com.dormevio.zhiyue.android.model.meta.image.QiniuUploadResult;
import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductPostMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderTypeMetas;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.model.meta.region.PortalStartup;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.WxAccessToken;
import com.dormevio.zhiyue.android.model.meta.user.WxUserInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.http.ContentFetcher;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * Client facade for the server API: builds request parameters, fetches the
 * content and parses it into meta objects.
 */
public class ZhiyueService {

	/**
	 * Sent as the client parameter by appVerion, which is the only use of this constant in the
	 * class.
	 */
	static final String clientName = "android";

	/**
	 * One JsonParser instance is given to both the MetaParser and the ContentFetcher, so fetching
	 * and parsing share the same parser object for the life of the service.
	 */
	final JsonParser jsonParser = new JsonParser();
	/**
	 * Also exposed through getMetaParser, so callers can parse the raw strings that the xxxContent
	 * methods return with the same converters used here.
	 */
	final MetaParser metaParser = new MetaParser(jsonParser);
	/**
	 * Assigned once in the constructor and never replaced. Every network call, plus the user-agent
	 * and VIP state, lives in this object.
	 */
	final ContentFetcher contentFetcher;

	/**
	 * Passes the identity values to ContentFetcher in a different order from this signature:
	 * jsonParser goes between portal and isVip. Any change to either signature has to keep the
	 * positions matched, because most of the arguments are Strings and a swap would still compile.
	 */
	public ZhiyueService(final String app, final String device,
			final String version, final String cuttVersion,
			final String portal, final boolean isVip, final boolean vipBaned,
			final String secret) {
		contentFetcher = new ContentFetcher(app, device, version,
				cuttVersion, portal, jsonParser, isVip, vipBaned,
				secret);
	}

	/**
	 * Applies to every later request, because all methods share this single fetcher.
	 */
	public void resetUserAgent(final String userAgent) {
		contentFetcher.resetUserAgent(userAgent);
	}

	/**
	 * Changes the VIP flag on the shared fetcher. Calls already under way and all later calls see
	 * the same object.
	 */
	public void setIsVip(final boolean isVip) {
		contentFetcher.setIsVip(isVip);
	}

	/**
	 * Reads the banned state straight from the fetcher. This class keeps no copy of it.
	 */
	public boolean isVipBaned() {
		return contentFetcher.isVipBaned();
	}

	/**
	 * Delegates the reset to the fetcher. The spelling of the method name follows the fetcher's
	 * own method.
	 */
	public void resetVipBined() {
		contentFetcher.resetVipBined();
	}

	/**
	 * Returns the same instance the service uses internally, not a new parser.
	 */
	public MetaParser getMetaParser() {
		return metaParser;
	}

	// helper for streaming
	public boolean getStream(final String url, final OutputStream out,
			final HttpUtils.GetStreamCallback cb) throws HttpException {
		// Takes a plain URL string, not a ZhiyueUrl.Url, and returns whatever the fetcher reports.
		// The callback may be null, as getAudioStream shows.
		return contentFetcher.getStream(url, out, cb);
	}

	/**
	 * Returns false at once for a null or empty id, without building a URL or touching the
	 * network. Otherwise it streams from the first URL of the generated audio Url and passes no
	 * callback.
	 */
	public boolean getAudioStream(final String audioId, final OutputStream out)
			throws HttpException {
		if (audioId == null || audioId.length() == 0)
			return false;
		final ZhiyueUrl.Url url = ZhiyueUrl.genAudioUrl(audioId);
		return getStream(url.getUrl1(), out, null);
	}

	/**
	 * Unlike most list getters here, this returns null, not an empty list, when the body is null
	 * or has length zero, so callers must check for null.
	 */
	public List<PushVO> getPush() throws HttpException, DataParserException {
		final ZhiyueUrl.Url url = ZhiyueUrl.genPushUrl();
		final String content = contentFetcher.getContent(url, null, false);
		return (content != null && content.length() > 0) ? metaParser
				.toPush(content) : null;
	}

	/**
	 * Returns the raw body without parsing, so DataParserException is declared but nothing in this
	 * method throws it. The article id goes into the URL itself, and no parameter list is sent.
	 */
	public String getArticleDetailJSONFromId(final String articleId)
			throws HttpException, DataParserException {
		final String content = contentFetcher
				.getContent(ZhiyueUrl.genArticleDetailFromId(articleId), null,
						false);
		return content;
	}

	/**
	 * Sends with the isPost flag set to true. A null body yields an empty ActionMessage; otherwise
	 * the parsed action result is wrapped in a new ActionMessage.
	 */
	public ActionMessage infoComment(final String commentId, final int type)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildInformComment(
				commentId, type);
		final String content = contentFetcher.getContent(
				ZhiyueUrl.informCommentUrl(), params, true);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	/**
	 * Uses the fetcher's uploadAudio path, not getContent, so the filename in the params is
	 * handled as an upload. A null response gives an empty CommentBvo.
	 */
	public CommentBvo uploadAudio(final String filename,
			final String type, final String lenSecond,
			final String articleId, final String commentId, final String text)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildAudio(
				filename, type, lenSecond, articleId, commentId, text);
		String content = contentFetcher.uploadAudio(
				ZhiyueUrl.uploadAudioUrl(), params);
		return (content != null) ? metaParser.toComment(content)
				: new CommentBvo();
	}

	/**
	 * qiniuUpdateUrl returns a plain string, so it is wrapped in a new ZhiyueUrl.Url, because
	 * uploadImage takes that type. A null response gives an empty QiniuUploadResult.
	 */
	public QiniuUploadResult uploadQiniuImage(final String filename,
			final String key, final String token) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildFile(filename,
				key, token);
		String content = contentFetcher.uploadImage(
				new ZhiyueUrl.Url(ZhiyueUrl.qiniuUpdateUrl()), params);
		return (content != null) ? metaParser.toQiniuUploadResult(content)
				: new QiniuUploadResult();
	}

	/**
	 * Raw cover body, shared by getCover and getCoverWithContent so both make the same request.
	 */
	public String getCoverContent() throws HttpException {
		final ZhiyueUrl.Url url = ZhiyueUrl.coverUrl();
		return contentFetcher.getContent(url, null, false);
	}

	/**
	 * Returns null for both a null body and an empty one, so the parser is never given an empty
	 * string here.
	 */
	public CoverBvo getCover() throws HttpException, DataParserException {
		final String content = getCoverContent();
		return (content != null && content.length() > 0) ? metaParser
				.toCover(content) : null;
	}

	/**
	 * Unlike getCover, an empty string still goes to toCover; only a null body is replaced with a
	 * new CoverBvo. The raw content is kept alongside the result and may be null.
	 */
	public MetaWithContent<CoverBvo> getCoverWithContent()
			throws HttpException, DataParserException {
		final String content = getCoverContent();
		return new MetaWithContent<>(
				(content != null) ? metaParser.toCover(content) : new CoverBvo(),
				content);
	}

	/**
	 * Raw cover history body, reused by the two parsed variants below.
	 */
	public String getCoverHistoryContent() throws HttpException {
		final ZhiyueUrl.Url url = ZhiyueUrl.coverHistoryUrl();
		return contentFetcher.getContent(url, null, false);
	}

	/**
	 * A null body gives an empty list with capacity 0, so callers can iterate without a null
	 * check.
	 */
	public List<CoverBvo> getCoverHistory() throws HttpException,
			DataParserException {
		final String content = getCoverHistoryContent();
		return (content != null) ? metaParser.toCoverHistory(content)
				: new ArrayList<CoverBvo>(0);
	}

	/**
	 * Pairs the parsed list with the raw string. The list is empty, not null, when the body is
	 * null.
	 */
	public MetaWithContent<List<CoverBvo>> getCoverHistoryWithContent()
			throws HttpException, DataParserException {
		final String content = getCoverHistoryContent();
		return new MetaWithContent<>(
				(content != null) ? metaParser.toCoverHistory(content)
						: new ArrayList<CoverBvo>(0), content);
	}

	/**
	 * Returns the raw body only. No parsed or WithContent variant of this request appears in this
	 * class.
	 */
	public String getClipImageItemsContent(final String clipId,
			final String offset, final String tagId) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory
				.buildClipImages(clipId, offset, tagId);
		return contentFetcher.getContent(ZhiyueUrl.clipImagesUrl(), params,
				false);
	}

	/**
	 * Raw clip page. The offset and tagId strings are passed through unchanged, and the two
	 * booleans are handed to buildClip as given.
	 */
	public String getClipItemsContent(final String clipId, final String offset,
			final boolean full, final boolean onlyImage, final String tagId)
			throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildClip(clipId,
				offset, full, onlyImage, tagId);
		return contentFetcher.getContent(ZhiyueUrl.clipItemsUrl(), params,
				false);
	}

	/**
	 * Fetches through getClipItemsContent, so it sends exactly the same request as getClipItems
	 * and only adds the raw string to the result.
	 */
	public MetaWithContent<ClipItemPage> getClipItemsWithContent(
			final String clipId, final String offset, final boolean full,
			final boolean onlyImage, final String tagId) throws HttpException,
			DataParserException {
		final String content = getClipItemsContent(clipId, offset, full,
				onlyImage, tagId);
		return new MetaWithContent<>(
				(content != null) ? metaParser.toClipItems(content)
						: new ClipItemPage(), content);
	}

	/**
	 * A null body gives an empty ClipItemPage rather than null, so paging code always has an
	 * object to read.
	 */
	public ClipItemPage getClipItems(final String clipId, final String offset,
			final boolean full, final boolean onlyImage, final String tagId)
			throws HttpException, DataParserException {
		final String content = getClipItemsContent(clipId, offset, full,
				onlyImage, tagId);
		return (content != null) ? metaParser.toClipItems(content)
				: new ClipItemPage();
	}

	/**
	 * Raw feed body. offset and full become parameters through buildFull.
	 */
	public String getUserFeedsContent(final String offset, final boolean full)
			throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildFull(offset,
				full);
		return contentFetcher
				.getContent(ZhiyueUrl.userFeedUrl(), params, false);
	}

	/**
	 * A null body gives a new VoUserFeeds, so the caller never sees null here.
	 */
	public VoUserFeeds getUserFeeds(final String offset, final boolean full)
			throws HttpException, DataParserException {
		final String content = getUserFeedsContent(offset, full);
		return (content != null) ? metaParser.toUserFeeds(content)
				: new VoUserFeeds();
	}

	/**
	 * Same request as getUserFeeds. The raw string is kept so it can be stored or parsed again
	 * later.
	 */
	public MetaWithContent<VoUserFeeds> getUserFeedsWithContent(
			final String offset, final boolean full) throws HttpException,
			DataParserException {
		final String content = getUserFeedsContent(offset, full);
		return new MetaWithContent<>(
				(content != null) ? metaParser.toUserFeeds(content)
						: new VoUserFeeds(), content);
	}

	/**
	 * Raw body from appClipsUrl. This trio is marked deprecated; getAppColumns below uses a
	 * different URL and a different parsed type.
	 */
	@Deprecated
	public String getAppClipsContent() throws HttpException {
		final ZhiyueUrl.Url url = ZhiyueUrl.appClipsUrl();
		return contentFetcher.getContent(url, null, false);
	}

	/**
	 * A null body gives an empty ClipInfo list.
	 */
	@Deprecated
	public List<ClipInfo> getAppClips() throws HttpException,
			DataParserException {
		final String content = getAppClipsContent();
		return (content != null) ? metaParser.toAppClips(content)
				: new ArrayList<ClipInfo>(0);
	}

	/**
	 * Pairs the parsed clip list with the raw body. The list is empty, not null, when the body is
	 * null.
	 */
	@Deprecated
	public MetaWithContent<List<ClipInfo>> getAppClipsWithContent()
			throws HttpException, DataParserException {
		final String content = getAppClipsContent();
		return new MetaWithContent<>(
				(content != null) ? metaParser.toAppClips(content)
						: new ArrayList<ClipInfo>(0), content);
	}

	/**
	 * Fetches from appColumns2Url. The parsed variants turn this body into ClipMeta objects, not
	 * ClipInfo.
	 */
	public String getAppColumnsContent() throws HttpException {
		final ZhiyueUrl.Url url = ZhiyueUrl.appColumns2Url();
		return contentFetcher.getContent(url, null, false);
	}

	/**
	 * A null body gives an empty list with capacity 0.
	 */
	public List<ClipMeta> getAppColumns() throws HttpException,
			DataParserException {
		final String content = getAppColumnsContent();
		return (content != null) ? metaParser.toAppColumns(content)
				: new ArrayList<ClipMeta>(0);
	}

	/**
	 * Same request as getAppColumns, with the raw string kept alongside.
	 */
	public MetaWithContent<List<ClipMeta>> getAppColumnsWithContent()
			throws HttpException, DataParserException {
		final String content = getAppColumnsContent();
		return new MetaWithContent<>(
				(content != null) ? metaParser.toAppColumns(content)
						: new ArrayList<ClipMeta>(0), content);
	}

	/**
	 * The only contrib list request that sends a filter; the changed, mine and liked variants
	 * below pass null in that slot.
	 */
	public String getContribListContent(final String offset,
			final String size, final String type, final String sort,
			final String filter) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildContribList(
				offset, size, type, sort, filter);
		return contentFetcher.getContent(ZhiyueUrl.contribListUrl(), params,
				false);
	}

	/**
	 * A null body gives an empty ContribWithUserBvo.
	 */
	public ContribWithUserBvo getContribList(final String offset,
			final String size, final String type, final String sort,
			final String filter) throws HttpException, DataParserException {
		final String content = getContribListContent(offset, size, type,
				sort, filter);
		return (content != null) ? metaParser.toContribList(content)
				: new ContribWithUserBvo();
	}

	/**
	 * Same request as getContribList, keeping the raw content for the caller.
	 */
	public MetaWithContent<ContribWithUserBvo> getContribListWithContent(
			final String offset, final String size, final String type,
			final String sort, final String filter) throws HttpException,
			DataParserException {
		final String content = getContribListContent(offset, size, type,
				sort, filter);
		return new MetaWithContent<>(
				(content != null) ? metaParser.toContribList(content)
						: new ContribWithUserBvo(), content);
	}

	/**
	 * Uses the same parameter builder as getContribList with filter fixed to null, so the two
	 * requests differ only in URL and filter.
	 */
	public String getContribChangedContent(final String offset,
			final String size, final String type, final String sort)
			throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildContribList(
				offset, size, type, sort, null);
		return contentFetcher.getContent(ZhiyueUrl.contribChangedUrl(), params,
				false);
	}

	/**
	 * Sends lastChattingTime through buildAppCountsRequest. A null body gives a new AppCounts, so
	 * counters read from it come from the object's own defaults.
	 */
	public AppCounts getAppCounts(String lastChattingTime) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildAppCountsRequest(lastChattingTime);
		final String content = contentFetcher.getContent(
				ZhiyueUrl.appCountsUrl(), params, false);
		return (content != null) ? metaParser.toAppCounts(content)
				: new AppCounts();
	}

	/**
	 * Parsed with toContribList, the same converter the plain contrib list uses, so both endpoints
	 * must return the same shape.
	 */
	public ContribWithUserBvo getContribChanged(final String offset,
			final String size, final String type, final String sort)
			throws HttpException, DataParserException {
		final String content = getContribChangedContent(offset, size, type,
				sort);
		return (content != null) ? metaParser.toContribList(content)
				: new ContribWithUserBvo();
	}

	/**
	 * Same request as getContribChanged, with the raw body kept.
	 */
	public MetaWithContent<ContribWithUserBvo> getContribChangedWithContent(
			final String offset, final String size, final String type,
			final String sort) throws HttpException, DataParserException {
		final String content = getContribChangedContent(offset, size, type,
				sort);
		return new MetaWithContent<>(
				(content != null) ? metaParser.toContribList(content)
						: new ContribWithUserBvo(), content);
	}

	/**
	 * Same parameters as the other contrib lists with filter null; only contribBymeUrl differs.
	 */
	public String getMyContribContent(final String offset,
			final String size, final String type, final String sort)
			throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildContribList(
				offset, size, type, sort, null);
		return contentFetcher.getContent(ZhiyueUrl.contribBymeUrl(), params,
				false);
	}

	/**
	 * A null body gives an empty ContribWithUserBvo.
	 */
	public ContribWithUserBvo getMyContrib(final String offset,
			final String size, final String type, final String sort)
			throws HttpException, DataParserException {
		final String content = getMyContribContent(offset, size, type,
				sort);
		return (content != null) ? metaParser.toContribList(content)
				: new ContribWithUserBvo();
	}

	/**
	 * Same request as getMyContrib, keeping the raw string.
	 */
	public MetaWithContent<ContribWithUserBvo> getMyContribWithContent(
			final String offset, final String size, final String type,
			final String sort) throws HttpException, DataParserException {
		final String content = getMyContribContent(offset, size, type,
				sort);
		return new MetaWithContent<>(
				(content != null) ? metaParser.toContribList(content)
						: new ContribWithUserBvo(), content);
	}

	/**
	 * Same parameter set as the other contrib lists, aimed at myContribLikedUrl.
	 */
	public String getMyContribLikedContent(final String offset,
			final String size, final String type, final String sort)
			throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildContribList(
				offset, size, type, sort, null);
		return contentFetcher.getContent(ZhiyueUrl.myContribLikedUrl(),
				params, false);
	}

	/**
	 * Parsed with toContribList like the other contrib lists. A null body gives an empty result.
	 */
	public ContribWithUserBvo getMyContribLiked(final String offset,
			final String size, final String type, final String sort)
			throws HttpException, DataParserException {
		final String content = getMyContribLikedContent(offset, size, type,
				sort);
		return (content != null) ? metaParser.toContribList(content)
				: new ContribWithUserBvo();
	}

	/**
	 * Same request as getMyContribLiked, with the raw string kept.
	 */
	public MetaWithContent<ContribWithUserBvo> getMyContribLikedWithContent(
			final String offset, final String size, final String type,
			final String sort) throws HttpException, DataParserException {
		final String content = getMyContribLikedContent(offset, size, type,
				sort);
		return new MetaWithContent<>(
				(content != null) ? metaParser.toContribList(content)
						: new ContribWithUserBvo(), content);
	}

	/**
	 * Sends with the isPost flag true. The parsed action result is wrapped in an ActionMessage,
	 * and a null response gives an empty one.
	 */
	public ActionMessage postContribute(final String text,
			final String imgId, final String loc, final String targets)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildContribPost(
				text, imgId, loc, targets);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.contribPostUrl(), params, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Same pattern as postContribute, plus the contrib id, and it targets contribUpdateUrl.
	 */
	public ActionMessage updateContribute(final String id,
			final String text, final String imgId, final String loc,
			final String targets) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildContribUpdate(id, text, imgId, loc,
						targets);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.contribUpdateUrl(), params, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Raw detail body, fetched with a parameter list from buildArticle. getArticleDetailJSONFromId
	 * reaches a different URL that carries the id itself.
	 */
	public String getArticleDetailContent(final String articleId)
			throws HttpException {
		final List<NameValuePair> params = HttpParamFactory
				.buildArticle(articleId);
		return contentFetcher.getContent(ZhiyueUrl.articleUrl(), params, false);
	}

	/**
	 * Returns the parsed VoActionResult directly, not wrapped in an ActionMessage, and sends with
	 * the isPost flag false, unlike shareArticle.
	 */
	public VoActionResult shareApp(String text, String targets)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildShareApp(text, targets);
		String result = contentFetcher.getContent(ZhiyueUrl.shareAppUrl(),
				params, false);
		return result != null ? metaParser.toActionResult(result)
				: new VoActionResult();
	}

	/**
	 * Same request as getArticleDetail. The raw body is returned too, and may be null when the
	 * parsed part is an empty VoArticleDetail.
	 */
	public MetaWithContent<VoArticleDetail> getArticleDetailWithContent(
			final String articleId) throws HttpException, DataParserException {
		final String content = getArticleDetailContent(articleId);
		return new MetaWithContent<>(
				(content != null) ? metaParser.toArticleDetail(content)
						: new VoArticleDetail(), content);
	}

	/**
	 * A null body gives an empty VoArticleDetail, not null.
	 */
	public VoArticleDetail getArticleDetail(final String articleId)
			throws HttpException, DataParserException {
		final String content = getArticleDetailContent(articleId);
		return (content != null) ? metaParser.toArticleDetail(content)
				: new VoArticleDetail();
	}

	/**
	 * Raw liked list for the current user, paged only by offset.
	 */
	public String getMyLikedContent(final String offset) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildMyLiked(offset);
		return contentFetcher.getContent(ZhiyueUrl.myLikedUrl(), params, false);
	}

	/**
	 * Parsed with toClipItems, so the liked list shares the clip page format. A null body gives an
	 * empty page.
	 */
	public ClipItemPage getMyLiked(final String offset) throws HttpException,
			DataParserException {
		final String content = getMyLikedContent(offset);
		return (content != null) ? metaParser.toClipItems(content)
				: new ClipItemPage();
	}

	/**
	 * Same request as getMyLiked, keeping the raw string.
	 */
	public MetaWithContent<ClipItemPage> getMyLikedWithContent(
			final String offset) throws HttpException, DataParserException {
		final String content = getMyLikedContent(offset);
		return new MetaWithContent<>(
				(content != null) ? metaParser.toClipItems(content)
						: new ClipItemPage(), content);
	}

	/**
	 * A null preId is sent as "0". For example, getArticleCommentsContent("12", null, 0, null, 1)
	 * sends preId "0", which the other paged calls here do not substitute.
	 */
	public String getArticleCommentsContent(final String articleId,
			final String preId, final int source_filter, final String author,
			final int sort) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory
				.buildArticleComment(articleId, (preId != null) ? preId : "0",
						source_filter, author, sort);
		return contentFetcher.getContent(ZhiyueUrl.articleCmtUrl(), params,
				false);
	}

	/**
	 * Shares getArticleCommentsContent, so the "0" default for preId applies here too. A null body
	 * gives an empty CommentBvos.
	 */
	public MetaWithContent<CommentBvos> getArticleCommentsWithContent(
			final String articleId, final String preId, final int source_filter,
			final String author, final int sort)
			throws DataParserException, HttpException {
		final String content = getArticleCommentsContent(articleId, preId,
				source_filter, author, sort);
		return new MetaWithContent<>(
				(content != null) ? metaParser.toArticleComments(content)
						: new CommentBvos(), content);
	}

	/**
	 * Sends with the isPost flag false, unlike the other write calls that post content. share and
	 * images go through buildCommentArticle unchanged.
	 */
	public ActionMessage commentArticle(final String articleId,
			final String commentId, final String text,
			final boolean share, final String images)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildCommentArticle(articleId, commentId, text,
						share, images);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.articleCommentUrl(), params, false);
		// Starts as null so the check below covers both a null response and a parser that returns
		// null; either case ends as an empty ActionMessage.
		ArticleCommentResult res = null;
		if (result != null)
			res = metaParser.toArticleCommentResult(result);
		// Uses the ActionMessage constructor that takes an ArticleCommentResult, not the
		// VoActionResult one used elsewhere.
		return (res != null) ? new ActionMessage(res) : new ActionMessage();
	}

	/**
	 * Reports false both when the server says not liked and when the body is null, so a failed
	 * fetch reads as not liked.
	 */
	public boolean haveLikedArticle(final String articleId)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildArticle(articleId);
		final String content = contentFetcher.getContent(
				ZhiyueUrl.articleLikedUrl(), params, false);
		return (content != null) ? metaParser.liked(content) : false;
	}

	/**
	 * Sends type "1" to articleLikeUrl, the same URL likeArticle uses, so only the parameters tell
	 * the two actions apart.
	 */
	public LikeResult dislikeArticle(final String articleId)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildArticleType(
				articleId, "1");
		final String content = contentFetcher.getContent(
				ZhiyueUrl.articleLikeUrl(), params, true);
		return (content != null) ? metaParser.toLikeResult(content)
				: new LikeResult();
	}

	/**
	 * Shares the like URL with dislikeArticle but builds its parameters with buildArticleShare,
	 * which carries the likeSync flag instead of a type.
	 */
	public LikeResult likeArticle(final String articleId,
			final boolean likeSync) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildArticleShare(
				articleId, likeSync);
		final String content = contentFetcher.getContent(
				ZhiyueUrl.articleLikeUrl(), params, true);
		return (content != null) ? metaParser.toLikeResult(content)
				: new LikeResult();
	}

	/**
	 * Goes to a separate reset URL with only the article id. The reply is parsed as a LikeResult,
	 * like the like and dislike calls.
	 */
	public LikeResult resetArticle(final String articleId)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildArticle(articleId);
		final String content = contentFetcher.getContent(
				ZhiyueUrl.articleResetUrl(), params, true);
		return (content != null) ? metaParser.toLikeResult(content)
				: new LikeResult();
	}

	/**
	 * Raw CSS body with no parameters.
	 */
	public String getCssContent() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.cssUrl(), null, false);
	}

	/**
	 * A null body gives an empty VoCss.
	 */
	public VoCss getCss() throws HttpException, DataParserException {
		final String content = getCssContent();
		return (content != null) ? metaParser.toCss(content) : new VoCss();
	}

	/**
	 * Same request as getCss, keeping the raw string.
	 */
	public MetaWithContent<VoCss> getCssWithContent() throws HttpException,
			DataParserException {
		final String content = getCssContent();
		return new MetaWithContent<>(
				(content != null) ? metaParser.toCss(content) : new VoCss(),
				content);
	}

	/**
	 * Raw vendor list with no parameters.
	 */
	public String getVendorsContent() throws HttpException {
		final ZhiyueUrl.Url url = ZhiyueUrl.vendorsUrl();
		return contentFetcher.getContent(url, null, false);
	}

	/**
	 * A null body gives an empty vendor list with capacity 0.
	 */
	public List<VoVendor> getVendors() throws HttpException,
			DataParserException {
		final String content = getVendorsContent();
		return (content != null) ? metaParser.toVendors(content)
				: new ArrayList<VoVendor>(0);
	}

	/**
	 * Same request as getVendors, keeping the raw string.
	 */
	public MetaWithContent<List<VoVendor>> getVendorsWithContent()
			throws HttpException, DataParserException {
		final String content = getVendorsContent();
		return new MetaWithContent<>(
				(content != null) ? metaParser.toVendors(content)
						: new ArrayList<VoVendor>(0), content);
	}

	/**
	 * Succeeds only when status0 parses a status of 0; a null body or any other status returns
	 * false.
	 */
	public boolean unbind(String target) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildUnbind(target);
		return status0(ZhiyueUrl.unbindUrl(), params, true);
	}

	/**
	 * Fetched with no parameter list. A null body gives an empty VoUserMe.
	 */
	public VoUserMe userMe() throws HttpException, DataParserException {
		final String content = contentFetcher.getContent(ZhiyueUrl.userMeUrl(),
				null, false);
		return (content != null) ? metaParser.toUserMe(content)
				: new VoUserMe();
	}

	/**
	 * Fetches on its own rather than calling userMe, so both methods send the same request
	 * independently.
	 */
	public MetaWithContent<VoUserMe> userMeWithContent() throws HttpException,
			DataParserException {
		final String content = contentFetcher.getContent(ZhiyueUrl.userMeUrl(),
				null, false);
		return new MetaWithContent<>(
				(content != null) ? metaParser.toUserMe(content)
						: new VoUserMe(), content);
	}

	/**
	 * Sends with the isPost flag true. Returns the raw VoActionResult, or an empty one on a null
	 * response.
	 */
	public VoActionResult shareArticle(final String articleId,
			final String target, final String text, final String imageId)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildShareArticle(
				articleId, target, text, imageId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.shareArticleUrl(), params, true);
		return (result != null) ? metaParser.toActionResult(result)
				: new VoActionResult();
	}

	/**
	 * Posts to shareArticleUrl, the same endpoint as shareArticle; only buildShareCoupon's
	 * parameters mark it as a coupon share.
	 */
	public VoActionResult shareCoupon(final String couponId, final String target,
			final String text, final String imageId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildShareCoupon(
				couponId, target, text, imageId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.shareArticleUrl(), params, true);
		return (result != null) ? metaParser.toActionResult(result)
				: new VoActionResult();
	}

	/**
	 * True only when status0 reads status 0 from a non-null body; sent with the isPost flag true.
	 */
	public boolean feedback(final String content) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildFeedback(content);
		return status0(ZhiyueUrl.feedbackUrl(), params, true);
	}

	/**
	 * The three parts are joined with underscores into one id. For example, "list", "home" and
	 * "42" give "list_home_42", and a null part appears as the text "null" through string
	 * concatenation.
	 */
	public boolean viewArticle(final String type, final String source,
			final String articleId) throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildId(type + "_" + source + "_" + articleId);
		return status0(ZhiyueUrl.viewArticleUrl(), params, false);
	}

	/**
	 * Sends clientName ("android") as the client parameter. A null body gives an empty AppVersion.
	 */
	public AppVersion appVerion() throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildClient(clientName);
		final String retContent = contentFetcher.getContent(
				ZhiyueUrl.versionUrl(), params, false);
		return (retContent != null) ? metaParser.toVersionInfo(retContent)
				: new AppVersion();
	}

	/**
	 * pArg goes into buildStartup unchanged; portalStartup uses the same builder with a different
	 * URL and parser.
	 */
	public AppStartup appStartup(final String pArg) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildStartup(pArg);
		final String retContent = contentFetcher.getContent(
				ZhiyueUrl.appStartupUrl(), params, false);
		return (retContent != null) ? metaParser.toAppStartup(retContent)
				: new AppStartup();
	}

	/**
	 * The login reply is parsed with toAppStartup, so a successful login yields the same structure
	 * as appStartup. A null body gives an empty AppStartup.
	 */
	public AppStartup login(final String username, final String psw,
			final String pArg) throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildLogin(
				username, psw, pArg);
		final String retContent = contentFetcher.getContent(
				ZhiyueUrl.loginCheckUrl(), params, false);
		return (retContent != null) ? metaParser.toAppStartup(retContent)
				: new AppStartup();
	}

	/**
	 * Also returns an AppStartup parsed from the reply, so callers can refresh startup state from
	 * the logout response.
	 */
	public AppStartup logout(final String pArg) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildLogout(pArg);
		final String retContent = contentFetcher.getContent(
				ZhiyueUrl.loginLogoutUrl(), params, false);
		return (retContent != null) ? metaParser.toAppStartup(retContent)
				: new AppStartup();
	}

	/**
	 * Builds the parameters from the task id alone and sends with the isPost flag false. A null
	 * body gives an empty ActionMessage.
	 */
	public ActionMessage mpClear(final String taskId)
			throws HttpException, DataParserException {
		final List<NameValuePair> param = HttpParamFactory.buildTaskId(taskId);
		final String retContent = contentFetcher.getContent(
				ZhiyueUrl.mpClearUrl(), param, false);
		return (retContent != null) ? new ActionMessage(
				metaParser.toActionResult(retContent)) : new ActionMessage();
	}

	/**
	 * Uses the generic buildId with the message id. The reply is handled the same way as mpClear.
	 */
	public ActionMessage mpRemove(final String msgId) throws HttpException,
			DataParserException {
		final List<NameValuePair> param = HttpParamFactory.buildId(msgId);
		final String retContent = contentFetcher.getContent(
				ZhiyueUrl.mpRemoveUrl(), param, false);
		return (retContent != null) ? new ActionMessage(
				metaParser.toActionResult(retContent)) : new ActionMessage();
	}

	/**
	 * Sends both taskId and type through buildMpDelete. The result is wrapped in an ActionMessage,
	 * or an empty one on a null body.
	 */
	public ActionMessage mpDelete(final String taskId, final String type)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildMpDelete(
				taskId, type);
		final String content = contentFetcher.getContent(
				ZhiyueUrl.mpDeleteUrl(), params, false);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	/**
	 * Sends the group id only. A null body gives an empty ActionMessage.
	 */
	public ActionMessage mpApply(final String groupId)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildGroupId(groupId);
		final String retContent = contentFetcher.getContent(
				ZhiyueUrl.mpApplyUrl(), params, false);
		return (retContent != null) ? new ActionMessage(
				metaParser.toActionResult(retContent)) : new ActionMessage();
	}

	/**
	 * Same parameters as mpApply, but fetched from the group URL and parsed as a GroupMeta, empty
	 * on a null body.
	 */
	public GroupMeta mpGroup(final String groupId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildGroupId(groupId);
		final String retContent = contentFetcher.getContent(
				ZhiyueUrl.mpGroupUrl(), params, false);
		return (retContent != null) ? metaParser.toGroupMeta(retContent)
				: new GroupMeta();
	}

	/**
	 * Returns the raw list body; after, before and the int size are passed through unchanged for
	 * the caller to parse.
	 */
	public String getMpList(final String after, final String before,
			final int size, final String taskId) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildMpList(after,
				before, size, taskId);
		return contentFetcher.getContent(ZhiyueUrl.mpListUrl(), params, false);
	}

	/**
	 * on is passed as a String, not a boolean, so the caller supplies the exact value the server
	 * expects.
	 */
	public ActionMessage mpSetPushUrl(final String taskId, final String on)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildMpSetPush(
				taskId, on);
		final String content = contentFetcher.getContent(
				ZhiyueUrl.mpSetPushUrl(), params, false);
		return (content != null) ? new ActionMessage(
				metaParser.toActionResult(content)) : new ActionMessage();
	}

	/**
	 * Sends an empty parameter list rather than null.
	 */
	public String getMpLast() throws HttpException {
		final List<NameValuePair> params = new ArrayList<>(0);
		return contentFetcher.getContent(ZhiyueUrl.mpLastUrl(), params, false);
	}

	/**
	 * Returns the raw reply to the text upload; next and taskId are passed unchanged.
	 */
	public String uploadMpText(final String text, final String next,
			final String taskId) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildMpText(text,
				next, taskId);
		return contentFetcher.getContent(ZhiyueUrl.mpTextUrl(), params, false);
	}

	/**
	 * Uses uploadImage, not getContent, and parses the reply with toChattingMessage. It returns
	 * null, not an empty object, when the reply is null.
	 */
	public MpMessageBvo uploadMpImage(final String imageId, final String next,
			final String taskId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildMpImgId(imageId,
				next, taskId);
		String result = contentFetcher.uploadImage(ZhiyueUrl.mpImgIdUrl(),
				params);
		return (result != null) ? metaParser.toChattingMessage(result) : null;
	}

	/**
	 * Sends the audio file through the fetcher's uploadAudio path with len as an int, and returns
	 * the raw reply.
	 */
	public String uploadMpAudio(final String audioFilename, final int len,
			final String next, final String taskId) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildMpAudio(
				audioFilename, len, next, taskId);
		return contentFetcher.uploadAudio(ZhiyueUrl.mpAudioUrl(), params);
	}

	/**
	 * Builds the parameters from the Sticker object, which comes first in the builder's arguments
	 * even though it is last here.
	 */
	public String uploadMpSticker(final String next, final String taskId,
			final Sticker sticker) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildMpSticker(sticker,
				next, taskId);
		return contentFetcher.getContent(ZhiyueUrl.mpStickerUrl(), params,
				false);
	}

	/**
	 * Sends with the isPost flag true; tagId and note go through buildConfirmContrib unchanged.
	 */
	public ActionMessage confirmContrib(String contribId, String clipId,
			String title, String text, String note,
			String tagId) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildConfirmContrib(contribId,
				clipId, title, text, note, tagId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.confirmContribUrl(), params, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Unlike confirmContrib, sends with the isPost flag false. A null body gives an empty
	 * ActionMessage.
	 */
	public ActionMessage destoryContrib(String contribId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildDestoryContrib(contribId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.destoryContribUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Raw portal app page for the given offset and size.
	 */
	public String getPortalAppsContent(String offset, String size)
			throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildPortalApps(offset,
				size);
		return contentFetcher.getContent(ZhiyueUrl.portalAppsUrl(), params,
				false);
	}

	/**
	 * Builds the same request as getPortalAppsContent but returns null, not an empty PortalApps,
	 * when the body is null.
	 */
	public PortalApps getPortalApps(String offset, String size)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildPortalApps(offset,
				size);
		final String rtnContent = contentFetcher.getContent(
				ZhiyueUrl.portalAppsUrl(), params, false);
		return (rtnContent == null) ? null : metaParser
				.toPortalApps(rtnContent);
	}

	/**
	 * Uses the single-argument buildPortalApps overload with the app id and fetches from
	 * appInfoDomainUrl.
	 */
	public String getBuildParam(String appId) throws HttpException {
		List<NameValuePair> params = HttpParamFactory
				.buildPortalApps(appId);
		return contentFetcher.getContent(ZhiyueUrl.appInfoDomainUrl(), params,
				false);
	}

	/**
	 * Raw resource body with no parameters.
	 */
	public String getAppRes() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.appResUrl(), null, false);
	}

	/**
	 * Declares UnsupportedEncodingException alongside HttpException; the keyword and offset go to
	 * buildAppSearch.
	 */
	public String appSearch(String keyword, String offset)
			throws HttpException, UnsupportedEncodingException {
		List<NameValuePair> params = HttpParamFactory.buildAppSearch(keyword,
				offset);
		return contentFetcher.getContent(ZhiyueUrl.appSearchUrl(), params,
				false);
	}

	/**
	 * Raw share text with no parameters.
	 */
	public String appShareText() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.shareAppTextUrl(), null,
				false);
	}

	/**
	 * Raw list of comments, paged by offset and size.
	 */
	public String getComment2Me(String offset, String size)
			throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildComment2Me(offset,
				size);
		return contentFetcher.getContent(ZhiyueUrl.comment2meUrl(), params,
				false);
	}

	/**
	 * Builds its parameters with buildComment2Me, the same builder as getComment2Me, and sends
	 * them to messages2meUrl.
	 */
	public String getMessages2Me(String offset, String size)
			throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildComment2Me(offset,
				size);
		return contentFetcher.getContent(ZhiyueUrl.messages2meUrl(), params,
				false);
	}

	/**
	 * The name and avatar go through buildUserUpdate; the reply is parsed as a ResultMessage.
	 */
	public ResultMessage userUpdate(String name, String avatar)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserUpdate(name,
				avatar);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.userUpdateUrl(), params, false);
		return metaParser.toResultMessage(result);
	}

	/**
	 * Streams log through the fetcher's postStream together with the userIds and info parameters.
	 * This method neither reads nor closes log, so the caller keeps ownership of the stream.
	 */
	public ResultMessage postLog(String userIds, String info, InputStream log)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildLogPost(userIds,
				info);
		String result = contentFetcher.postStream(ZhiyueUrl.logUrl(), params,
				log);
		return metaParser.toResultMessage(result);
	}

	/**
	 * Raw contrib activity body. since and isNew are passed as strings without checks.
	 */
	public String getContribMessage(String offset, String size,
			String since, String isNew) throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildContribMessage(
				offset, size, since, isNew);
		return contentFetcher.getContent(ZhiyueUrl.contribActivityUrl(),
				params, false);
	}

	/**
	 * Parsed with toActionMessage, not by wrapping toActionResult, and returns null rather than an
	 * empty message when the body is null.
	 */
	public ActionMessage markContribRead(String contribId)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildId(contribId);
		String result = contentFetcher.getContent(
				ZhiyueUrl.contribMarkReadUrl(), params, false);
		return (result != null) ? metaParser.toActionMessage(result) : null;
	}

	/**
	 * Sends the user id via buildUid. Like the method above, a null body yields null.
	 */
	public ActionMessage contribBlock(String userId) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUid(userId);
		String result = contentFetcher.getContent(ZhiyueUrl.contribBlockUrl(),
				params, false);
		return (result != null) ? metaParser.toActionMessage(result) : null;
	}

	/**
	 * Same parameters as contribBlock aimed at the remove URL, with the same null-on-null return.
	 */
	public ActionMessage contribRemoveBlock(String userId)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUid(userId);
		String result = contentFetcher.getContent(
				ZhiyueUrl.contribRemoveBlockUrl(), params, false);
		return (result != null) ? metaParser.toActionMessage(result) : null;
	}

	/**
	 * Raw page of blocked users by offset and size.
	 */
	public String contribBlockList(String offset, String size)
			throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildOffsetSize(offset,
				size);
		return contentFetcher.getContent(ZhiyueUrl.contribListBlockUrl(),
				params, false);
	}

	/**
	 * Parsed with toActionMessage. A null body gives null, not an empty ActionMessage.
	 */
	public ActionMessage updateUserDesc(String desc) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildDesc(desc);
		String result = contentFetcher.getContent(
				ZhiyueUrl.userUpdateDescUrl(), params, false);
		return (result != null) ? metaParser.toActionMessage(result) : null;
	}

	/**
	 * Returns a ResultMessage, or null when the body is null.
	 */
	public ResultMessage updateUserAddr(String addr) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildAddr(addr);
		String result = contentFetcher.getContent(
				ZhiyueUrl.userSetAddrUrl(), params, false);
		return (result != null) ? metaParser.toResultMessage(result) : null;
	}

	/**
	 * Raw user info body for the given id.
	 */
	public String userInfo(String userId) throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildUserId(userId);
		return contentFetcher.getContent(ZhiyueUrl.userInfoUrl(), params, false);
	}

	/**
	 * This and the three raw listings below share buildUserIdOffsetSize, so they differ only by
	 * URL.
	 */
	public String userLiked(String userId, String offset, String size)
			throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildUserIdOffsetSize(
				userId, offset, size);
		return contentFetcher
				.getContent(ZhiyueUrl.userLikesUrl(), params, false);
	}

	/**
	 * Raw list of articles the user commented on.
	 */
	public String userCommentArticles(String userId, String offset, String size)
			throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildUserIdOffsetSize(
				userId, offset, size);
		return contentFetcher.getContent(ZhiyueUrl.userCommentArticlesUrl(),
				params, false);
	}

	/**
	 * Raw list of the user's posts.
	 */
	public String userPosts(String userId, String offset, String size)
			throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildUserIdOffsetSize(
				userId, offset, size);
		return contentFetcher.getContent(ZhiyueUrl.userPostsUrl(), params,
				false);
	}

	/**
	 * Raw contrib list for one user.
	 */
	public String contribByUser(String userId, String offset, String size)
			throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildUserIdOffsetSize(
				userId, offset, size);
		return contentFetcher.getContent(ZhiyueUrl.contribByUserUrl(), params,
				false);
	}

	/**
	 * A null body gives an empty VoSearchResult rather than null.
	 */
	public VoSearchResult search(String keyword, String offset)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildSearch(keyword,
				offset);
		String result = contentFetcher
				.getContent(ZhiyueUrl.searchUrl(), params, false);
		return (result != null) ? metaParser.toSearchResult(result)
				: new VoSearchResult();
	}

	/**
	 * Maps a reply to success by its integer status: a body with status 0 gives true, and status 1
	 * or a null body gives false. The null check comes first, so the parser is never called with
	 * null.
	 */
	private boolean status0(ZhiyueUrl.Url url, List<NameValuePair> params,
			boolean isPost) throws HttpException, DataParserException {
		final String content = contentFetcher.getContent(url, params, isPost);
		return (content != null && metaParser.toIntStatus(content) == 0);
	}

	/**
	 * Mirror of status0 that treats a status of exactly 1 as success; a null body still gives
	 * false.
	 */
	private boolean status1(ZhiyueUrl.Url url, List<NameValuePair> params,
			boolean isPost) throws HttpException, DataParserException {
		final String content = contentFetcher.getContent(url, params, isPost);
		return (content != null && metaParser.toIntStatus(content) == 1);
	}

	/**
	 * needContact is turned into a String by appending "" before it reaches the builder, so 1 is
	 * sent as "1". Sent with the isPost flag true.
	 */
	public ActionMessage postArticle(final String text, final String imageId,
			final String clipId, final String title, final String note,
			final String loc, final String target, final int needContact,
			final String tagId) throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildPostArticle(
				text, imageId, clipId, title, note, loc, target, needContact
						+ "", tagId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.postArticleUrl(), params, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Sends with the isPost flag true even though it only reads the edit text. A null body gives
	 * an empty ArticleEditText.
	 */
	public ArticleEditText getEditTextArticle(String itemId)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory
				.buildEditTextArticle(itemId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.editTextArticleUrl(), params, true);
		return result != null ? metaParser.toArticleEditText(result)
				: new ArticleEditText();
	}

	/**
	 * Sends the contact fields with the title and text in one request with the isPost flag true.
	 */
	public ActionMessage updateArticle(String itemId, String title,
			String text, String name, String address, String phone)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildUpdateArticle(
				itemId, title, text, name, address, phone);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.updateArticleUrl(), params, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * The page and size strings go to buildUserComments. A null body gives an empty list with
	 * capacity 0.
	 */
	public List<MyCommentBvo> getUserComments(String userId, String page,
			String size) throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildUserComments(
				userId, page, size);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.userCommentsUrl(), params, false);
		return (result != null) ? metaParser.toMyCommentBvoList(result)
				: new ArrayList<MyCommentBvo>(0);
	}

	/**
	 * Raw portal body with no parameters.
	 */
	public String getPortalAll() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.portalAllUrl(), null, false);
	}

	/**
	 * Sends the token and its type with the isPost flag false. A null body gives an empty
	 * ActionMessage.
	 */
	public ActionMessage commitToken(String token, String type)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildToken(token,
				type);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.tokenUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Parsed with toDiscoverUser, the same converter getDiscoverUsers uses. A null body gives an
	 * empty DiscoverUsers.
	 */
	public DiscoverUsers getMpMembers(String groupId, String offset,
			String size) throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildMpMembers(
				groupId, offset, size);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.mpMembersUrl(), params, false);
		return (result != null) ? metaParser.toDiscoverUser(result)
				: new DiscoverUsers();
	}

	/**
	 * Raw discover-users body. The third parameter is a location, not a page size.
	 */
	public String getDiscoverUsersContent(String type, String offset,
			String loc) throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildDiscoverUsers(type,
				offset, loc);
		return contentFetcher.getContent(ZhiyueUrl.discoverUsersUrl(), params,
				false);
	}

	/**
	 * Raw discover-groups body, paged by offset and size.
	 */
	public String getDiscoverGroupsContent(String type, String offset,
			String size) throws HttpException {
		List<NameValuePair> params = HttpParamFactory.buildDiscoverGroups(type,
				offset, size);
		return contentFetcher.getContent(ZhiyueUrl.discoverGroupsUrl(), params,
				false);
	}

	/**
	 * Reuses getDiscoverGroupsContent. A null body gives an empty GroupMetas.
	 */
	public GroupMetas getDiscoverGroups(String type, String offset, String size)
			throws HttpException, DataParserException {
		String result = getDiscoverGroupsContent(type, offset, size);
		return (result != null) ? metaParser.toGroupMetas(result)
				: new GroupMetas();
	}

	/**
	 * Reuses getDiscoverUsersContent. A null body gives an empty DiscoverUsers.
	 */
	public DiscoverUsers getDiscoverUsers(String type, String offset,
			String loc) throws HttpException, DataParserException {
		final String result = getDiscoverUsersContent(type, offset, loc);
		return (result != null) ? metaParser.toDiscoverUser(result)
				: new DiscoverUsers();
	}

	/**
	 * Stores one key and value pair per call; several settings need several requests.
	 */
	public ActionMessage commitSetting(String key, String value)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildKeyValue(
				key, value);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.saveSettingUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * All four values are strings and are passed as given to buildUserClick.
	 */
	public ActionMessage commitUserClick(String type, String num,
			String articleId, String imageId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildUserClick(type, num, articleId, imageId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.userClickUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Sends the four tracing fields unchanged. A null body gives an empty ActionMessage.
	 */
	public ActionMessage traceSMS(String process, String step, String num, String act)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildTraceSMS(process, step, num, act);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.traceSmsUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * The five-argument overload carries token and expiry values. Both overloads hit userBindUrl
	 * and return null, not an empty BindUser, on a null body.
	 */
	public BindUser userBind(String provider, String user, String openId,
			String token, String expireTime) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserBind(provider,
				user, openId, token, expireTime);
		String retContent = contentFetcher.getContent(ZhiyueUrl.userBindUrl(),
				params, false);
		return (retContent != null) ? metaParser.toUserBind(retContent) : null;
	}

	/**
	 * The four-argument overload carries a display name and avatar instead of a token, and targets
	 * the same URL.
	 */
	public BindUser userBind(String provider, String openId, String name,
			String avatar) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserBind(provider,
				openId, name, avatar);
		String retContent = contentFetcher.getContent(ZhiyueUrl.userBindUrl(),
				params, false);
		return (retContent != null) ? metaParser.toUserBind(retContent) : null;
	}

	/**
	 * appId, secret, code and grantType are all sent as request parameters. A null body gives
	 * null.
	 */
	public WxAccessToken getWxAccessToken(String appId, String secret,
			String code, String grantType) throws HttpException,
			DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildWxAccessToken(appId,
				secret, code, grantType);
		String rContent = contentFetcher.getContent(
				ZhiyueUrl.wxAccessToken(), params, false);
		return (rContent != null) ? metaParser.toWxAccessToken(rContent)
				: null;
	}

	/**
	 * Sends the access token and open id. A null body gives null rather than an empty WxUserInfo.
	 */
	public WxUserInfo getWxUserInfo(String accessToken, String openId)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildWxUserInfo(accessToken,
				openId);
		String rContent = contentFetcher.getContent(
				ZhiyueUrl.wxUserinfo(), params, false);
		return (rContent != null) ? metaParser.toWxUserInfo(rContent)
				: null;
	}

	/**
	 * Records the type and ad id. A null body gives an empty ActionMessage.
	 */
	public ActionMessage commitUserShow(String type, String adId)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildUserShow(type, adId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.userShowUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * The int type and phone go through buildSndSms. A null body gives null, not an empty result.
	 */
	public VoSendSmsResult memberSendSms(int type, String phone)
			throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildSndSms(type, phone);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.memberSndSmsUrl(), params, false);
		return (result != null) ? metaParser.toSendSmsResult(result) : null;
	}

	/**
	 * Sends phone and code with the isPost flag false, and wraps the parsed result.
	 */
	public ActionMessage memberVerify(String phone, String code) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildMemberVerify(phone,
				code);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.memberVerifyUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Sends phone, code and the new password to memberSndPwdUrl.
	 */
	public ActionMessage memberSetPwd(String phone, String code, String password) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildMemberSetPwd(phone, code, password);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.memberSndPwdUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Sends the old and new password together in one request.
	 */
	public ActionMessage memberChgPwd(String oldPwd, String newPwd) throws HttpException, DataParserException {
		List<NameValuePair> params = HttpParamFactory.buildMemberChgPwd(oldPwd, newPwd);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.memberChgPwdUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * A null body gives an empty AppStartup, unlike memberConfirm, which returns null in that
	 * case.
	 */
	public AppStartup memberCreate(String phone, String nick, String password,
			String code, String avatar) throws DataParserException,
			HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildMemberCreate(
				phone, nick, password, code, avatar);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.memberCreateUrl(), params, false);
		return (result != null) ? metaParser.toAppStartup(result) : new AppStartup();
	}

	/**
	 * Returns an ActionMessage rather than an AppStartup, unlike memberCreate, even though it
	 * takes similar fields.
	 */
	public ActionMessage memberBind(String phone, String nick, String password, String code) throws DataParserException,
			HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildMemberBind(
				phone, nick, password, code);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.memberBindUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Returns null, not an empty AppStartup, when the body is null, so callers must check for
	 * null.
	 */
	public AppStartup memberConfirm(String nick, String password,
			String code, String avatar) throws DataParserException,
			HttpException {
		final List<NameValuePair> params = HttpParamFactory
				.buildMemberConfirm(nick, password, code, avatar);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.memberConfirmUrl(), params, false);
		return (result != null) ? metaParser.toAppStartup(result) : null;
	}

	/**
	 * Sends only the code. A null body gives an empty ActionMessage.
	 */
	public ActionMessage memberCheck(String code) throws DataParserException,
			HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildMemberCode(code);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.memberCheckUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Sent with no parameters. The reply is parsed as an action result.
	 */
	public ActionMessage memberInfo() throws DataParserException, HttpException {
		final String result = contentFetcher.getContent(
				ZhiyueUrl.memberInfoUrl(), null, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Raw host query reply with no parameters.
	 */
	public String getHost() throws HttpException {
		return contentFetcher.getContent(ZhiyueUrl.hostQueryUrl(), null,
				false);
	}

	/**
	 * Sends the comment id only, with the isPost flag false.
	 */
	public ActionMessage userRemoveComment(String commentId)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildCommentId(commentId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.userRemoveCommentUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Sends the item id with the isPost flag false; removeOrderItem posts a similar id with the
	 * flag true.
	 */
	public ActionMessage userRemoveItem(String itemId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.userRemoveItemUrl(), params, false);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Raw message page. Type, offset and size pass through buildTypeOffsetSize.
	 */
	public String userMessages(final String type, final String offset,
			final String size) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory
				.buildTypeOffsetSize(type, offset, size);
		return contentFetcher
				.getContent(ZhiyueUrl.userMessagesUrl(), params, false);
	}

	/**
	 * A null body gives OrderTypeMetas built with a null argument, so callers get an object whose
	 * contents came from null.
	 */
	public OrderTypeMetas getOrderTypes() throws HttpException,
			DataParserException {
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderTypesUrl(), null, false);
		return result != null ? metaParser.toOrderTypeMetaList(result)
				: new OrderTypeMetas(null);
	}

	/**
	 * A null body gives OrderDefaultsMeta built with null, following the same pattern as
	 * getOrderTypes.
	 */
	public OrderDefaultsMeta getOrderDefaults(final String type)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildType(type);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderDefaultsUrl(), params, false);
		return result != null ? metaParser.toOrderDefaultsMeta(result)
				: new OrderDefaultsMeta(null);
	}

	/**
	 * Shares orderItemsUrl with getUserOrderItems; only the type versus userId parameter differs.
	 */
	public OrderItemMetas getOrderItems(String type, String offset, String size)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildTypeOffsetSize(type, offset, size);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderItemsUrl(), params, false);
		return result != null ? metaParser.toOrderItemsMetas(result)
				: new OrderItemMetas(null);
	}

	/**
	 * Same URL and parser as getOrderItems, filtered by userId through buildUserIdOffsetSize.
	 */
	public OrderItemMetas getUserOrderItems(String userId, String offset,
			String size) throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildUserIdOffsetSize(userId, offset, size);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderItemsUrl(), params, false);
		return result != null ? metaParser.toOrderItemsMetas(result)
				: new OrderItemMetas(null);
	}

	/**
	 * Parsed with toOrderItemsMeta, the single-item converter. A null body gives OrderItemMeta
	 * built with null.
	 */
	public OrderItemMeta getOrderItem(String itemId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderItemUrl(), params, false);
		return result != null ? metaParser.toOrderItemsMeta(result)
				: new OrderItemMeta(null);
	}

	/**
	 * Sends with the isPost flag true. A null body gives an empty ActionMessage.
	 */
	public ActionMessage removeOrderItem(String itemId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderRemoveItemUrl(), params, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Passes "" in the itemId slot of buildOrderSimply; orderSimpleUpdate fills that slot with a
	 * real id, so both share one builder.
	 */
	public OrderItemMeta orderSimpleCreate(String type, String name,
			String tel, String qq, String email, String address, String memo,
			String fields, String title, String desc, String imageId,
			String products, String clipId, String tagId, String openTime,
			String closeTime, String msg, String pics, String lat, String lng)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildOrderSimply(type, name, tel, qq, email, address, memo, fields, title, desc, "", imageId, products, clipId, tagId, openTime, closeTime, msg, pics, lat, lng);
		final String rtnContent = contentFetcher.getContent(
				ZhiyueUrl.orderSimpleUrl(), params, true);
		return rtnContent != null ? metaParser.toOrderItemsMeta(rtnContent)
				: new OrderItemMeta(null);
	}

	/**
	 * Same builder as orderSimpleCreate with itemId supplied, sent to orderUpdateSimpleUrl with
	 * the isPost flag true.
	 */
	public OrderItemMeta orderSimpleUpdate(String type, String name,
			String tel, String qq, String email, String address,
			String memo, String fields, String title, String desc,
			String itemId, String imageId, String products, String clipId,
			String tagId, String openTime, String closeTime, String msg,
			String pics, String lat, String lng) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildOrderSimply(type, name, tel, qq, email, address, memo, fields, title, desc, itemId, imageId, products, clipId, tagId, openTime, closeTime, msg, pics, lat, lng);
		final String rtnContent = contentFetcher.getContent(
				ZhiyueUrl.orderUpdateSimpleUrl(), params, true);
		return rtnContent != null ? metaParser.toOrderItemsMeta(rtnContent)
				: new OrderItemMeta(null);
	}

	/**
	 * rev, data, pids and amounts are passed as strings. A null body gives an empty
	 * OrderOrderMeta.
	 */
	public OrderOrderMeta orderPlace(String itemId, String rev, String data,
			String pids, String amounts) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildItemPlaceData(itemId, rev, data, pids, amounts);
		final String rtnContent = contentFetcher.getContent(
				ZhiyueUrl.orderPlaceUrl(), params, true);
		return rtnContent != null ? metaParser.toOrderOrderMeta(rtnContent)
				: new OrderOrderMeta();
	}

	/**
	 * Same parser as orderPlace, sent with the isPost flag true and only the order id.
	 */
	public OrderOrderMeta orderConfirm(String orderId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		final String rtnContent = contentFetcher.getContent(
				ZhiyueUrl.orderConfirmUrl(), params, true);
		return rtnContent != null ? metaParser.toOrderOrderMeta(rtnContent)
				: new OrderOrderMeta();
	}

	/**
	 * Reads one order with the isPost flag false, using the same order id parameter as
	 * orderConfirm.
	 */
	public OrderOrderMeta getOrderOrder(String orderId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildOrderId(orderId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderOrderUrl(), params, false);
		return result != null ? metaParser.toOrderOrderMeta(result)
				: new OrderOrderMeta();
	}

	/**
	 * A null body gives OrderOrderMetas built with null.
	 */
	public OrderOrderMetas getOrderOrders(String type, String offset,
			String size) throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildTypeOffsetSize(type, offset, size);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderOrdersUrl(), params, false);
		return result != null ? metaParser.toOrderOrderMetas(result)
				: new OrderOrderMetas(null);
	}

	/**
	 * Posts itemId, clipId and note. A null body gives an empty ActionMessage.
	 */
	public ActionMessage postOrder(String itemId, String clipId, String note)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildItemPostData(
				itemId, clipId, note);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderPostUrl(), params, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * price is a String and is passed through unchanged. A null body gives an empty
	 * OrderProductMeta.
	 */
	public OrderProductMeta createOrderProduct(String imageId, String name,
			String desc, String price) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildCreateProduct(imageId, name, desc, price);
		final String rtnContent = contentFetcher.getContent(
				ZhiyueUrl.orderCreateProductUrl(), params, true);
		return rtnContent != null ? metaParser
				.toOrderProductMeta(rtnContent) : new OrderProductMeta();
	}

	/**
	 * Builds every product into one request via buildCreateProducts. A null body gives a new empty
	 * list.
	 */
	public List<OrderProductMeta> createOrderProducts(
			List<OrderProductPostMeta> productPostList) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildCreateProducts(productPostList);

		final String rtnContent = contentFetcher.getContent(
				ZhiyueUrl.orderCreateProductsUrl(), params, true);
		return rtnContent != null ? metaParser
				.toOrderProductMetaList(rtnContent) : new ArrayList<OrderProductMeta>();
	}

	/**
	 * Sends an empty, mutable parameter list. A null body gives an empty Contact.
	 */
	public Contact contactGet() throws HttpException, DataParserException {
		final List<NameValuePair> params = new ArrayList<>();
		final String result = contentFetcher.getContent(
				ZhiyueUrl.userContactUrl(), params, false);
		return result != null ? metaParser.toContact(result) : new Contact();
	}

	/**
	 * Same request as contactGet but returns the body unparsed, possibly null.
	 */
	public String contactGetRaw() throws HttpException {
		final List<NameValuePair> params = new ArrayList<>();
		final String result = contentFetcher.getContent(
				ZhiyueUrl.userContactUrl(), params, false);
		return result;
	}

	/**
	 * Sends with the isPost flag true and parses the reply as the updated Contact.
	 */
	public Contact contactUpdate(String name, String address, String phone)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildCreateContact(name, address, phone);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.userSaveContactUrl(), params, true);
		return result != null ? metaParser.toContact(result) : new Contact();
	}

	/**
	 * Uses the no-argument OrderItemMetas constructor on a null body, unlike getOrderItems, which
	 * passes null.
	 */
	public OrderItemMetas getShopItems(String clipId, String tag,
			String offset, String size) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildClipTagOffsetSize(clipId, tag, offset, size);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderShopsUrl(), params, false);
		return result != null ? metaParser.toOrderItemsMetas(result)
				: new OrderItemMetas();
	}

	/**
	 * Sends the item id with the isPost flag true.
	 */
	public ActionMessage orderLike(String itemId) throws HttpException,
			DataParserException {
		final List<NameValuePair> param = HttpParamFactory.buildItemId(itemId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderLikeUrl(), param, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Mirror of orderLike aimed at orderUnlikeUrl.
	 */
	public ActionMessage orderUnlike(String itemId) throws HttpException,
			DataParserException {
		final List<NameValuePair> param = HttpParamFactory.buildItemId(itemId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderUnlikeUrl(), param, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * A null body gives an empty OrderItemMetas from the no-argument constructor.
	 */
	public OrderItemMetas orderLiked(String offset, String size)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildOffsetSize(
				offset, size);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderLikedUrl(), params, false);
		return result != null ? metaParser.toOrderItemsMetas(result)
				: new OrderItemMetas();
	}

	/**
	 * Hands the id list to buildIdList directly. A null body gives an empty TreeMap.
	 */
	public Map<String, String> orderStatus(List<String> ids)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildIdList(ids);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderStatusUrl(), params, false);
		return result != null ? metaParser.toMap(result)
				: new TreeMap<String, String>();
	}

	/**
	 * Sends the item id and intro with the isPost flag true. The reply is parsed as an
	 * OrderItemMeta.
	 */
	public OrderItemMeta orderOpenMember(String itemId, String intro)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildItemIntro(
				itemId, intro);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderOpenMemberUrl(), params, true);
		return result != null ? metaParser.toOrderItemsMeta(result)
				: new OrderItemMeta();
	}

	/**
	 * Sends with the isPost flag true. A null body gives an empty ActionMessage.
	 */
	public ActionMessage orderJoinMember(String itemId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderJoinMemberUrl(), params, true);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Mirror of orderJoinMember aimed at the remove URL.
	 */
	public ActionMessage orderRemoveMember(String itemId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildItemId(itemId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderRemoveMemberUrl(), params, true);
		return result != null ? new ActionMessage(metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Sent with the isPost flag true even though it reads a list. A null body gives
	 * OrderMemberMetas built with null.
	 */
	public OrderMemberMetas orderMembers(String itemId, String offset)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildItemIdOffset(itemId,
				offset);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderMembersUrl(), params, true);
		return result != null ? metaParser.toOrderMemberMetas(result)
				: new OrderMemberMetas(null);
	}

	public Map<String, String> orderMemberStatus(List<String> ids)
			throws HttpException, DataParserException {
		// Unlike orderStatus, the ids are first joined into one string; for example ["7","9"]
		// becomes "7;9" and is sent through buildIds.
		String tempIds = StringUtils.join(ids, ";");
		final List<NameValuePair> params = HttpParamFactory.buildIds(tempIds);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderMemberStatusUrl(), params, false);
		return result != null ? metaParser.toMap(result)
				: new TreeMap<String, String>();
	}

	/**
	 * Raw page of the user's memberships.
	 */
	public String myMember(String offset, String size) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildOffsetSize(
				offset, size);
		return contentFetcher.getContent(ZhiyueUrl.myMembersUrl(), params,
				false);
	}

	/**
	 * The notice text comes before the item id in buildTextItemId, the reverse of this method's
	 * argument order.
	 */
	public ActionMessage memberGroupNotice(String notice, String itemId)
			throws HttpException, DataParserException {
		final List<NameValuePair> param = HttpParamFactory.buildTextItemId(notice,
				itemId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.orderMessageUrl(), param, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Sends an empty parameter list.
	 */
	public String getSpCats() throws HttpException {
		final List<NameValuePair> params = new ArrayList<>();
		return contentFetcher.getContent(ZhiyueUrl.spCatsUrl(), params, false);
	}

	/**
	 * Raw page for one category id.
	 */
	public String getSpList(final String id, final String offset,
			final String size) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildIdOffsetSize(id, offset,
				size);
		return contentFetcher
				.getContent(ZhiyueUrl.spListUrl(), params, false);
	}

	/**
	 * Sends the id with the isPost flag true.
	 */
	public ActionMessage spLike(String id) throws HttpException,
			DataParserException {
		final List<NameValuePair> param = HttpParamFactory.buildId(id);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.spLikeUrl(), param, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Mirror of spLike aimed at spUnlikeUrl.
	 */
	public ActionMessage spUnlike(String id) throws HttpException,
			DataParserException {
		final List<NameValuePair> param = HttpParamFactory.buildId(id);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.spUnlikeUrl(), param, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * Raw liked list by offset and size.
	 */
	public String getSpLikeList(String offset, String size)
			throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildOffsetSize(
				offset, size);
		return contentFetcher
				.getContent(ZhiyueUrl.spLikedUrl(), params, false);
	}

	/**
	 * Raw status reply for the whole id list, built through buildIdList.
	 */
	public String getSpLikeStatus(List<String> ids) throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildIdList(ids);
		return contentFetcher.getContent(ZhiyueUrl.spStatusUrl(), params, false);
	}

	/**
	 * Paged by appId, offset and size. A null body gives an empty PortalRegions.
	 */
	public PortalRegions getPortalRegions(String appId, String offset,
			String size) throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildAppIdOffsetSize(appId, offset, size);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.portalRegionsUrl(), params, false);
		return (result != null) ? metaParser.toPortalRegions(result)
				: new PortalRegions();
	}

	/**
	 * Sends the region id with the isPost flag true and parses the chosen PortalRegion.
	 */
	public PortalRegion portalSetRegion(String regionId) throws HttpException,
			DataParserException {
		final List<NameValuePair> param = HttpParamFactory.buildRegion(regionId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.portalSetRegionUrl(), param, true);
		return (result != null) ? metaParser.toPortalRegion(result)
				: new PortalRegion();
	}

	/**
	 * Same parameters as appStartup but sent to portalStartupUrl and parsed as PortalStartup.
	 */
	public PortalStartup portalStartup(final String pArg)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildStartup(pArg);
		final String retContent = contentFetcher.getContent(
				ZhiyueUrl.portalStartupUrl(), params, false);
		return (retContent != null) ? metaParser.toPortalStartup(retContent)
				: new PortalStartup();
	}

	/**
	 * total is an int; from and to are strings passed unchanged. A null body gives an empty
	 * CouponItemMeta.
	 */
	public CouponItemMeta createCoupon(String shopItemId, String title,
			String images, String desc, String from, String to, int total) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildCreateCoupon(shopItemId,
				title, images, desc, from, to, total);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.couponAddUrl(), params, true);
		return (result != null) ? metaParser.toCouponItemMeta(result)
				: new CouponItemMeta();
	}

	/**
	 * Same fields as createCoupon keyed by couponId instead of shopItemId, sent to couponEditUrl.
	 */
	public CouponItemMeta updateCoupon(String couponId, String title,
			String images, String desc, String from, String to, int total) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildUpdateCoupon(couponId,
				title, images, desc, from, to, total);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.couponEditUrl(), params, true);
		return (result != null) ? metaParser.toCouponItemMeta(result)
				: new CouponItemMeta();
	}

	/**
	 * Sends the coupon id with the isPost flag true.
	 */
	public ActionMessage removeCoupon(String couponId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildCouponId(couponId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.couponRemoveUrl(), params, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

	/**
	 * status is an int passed with the shop item id. A null body gives CouponItemMetas built with
	 * null.
	 */
	public CouponItemMetas getCouponItems(String shopItemId, int status)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildItemIdStatus(shopItemId,
				status);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.couponShopUrl(), params, false);
		return (result != null) ? metaParser.toCouponItemMetas(result)
				: new CouponItemMetas(null);
	}

	/**
	 * Same parser as getCouponItems, paged by offset and size.
	 */
	public CouponItemMetas getCouponUsers(String couponId, String offset,
			String size) throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildCouponIdOffsetSize
				(couponId, offset, size);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.couponUsersUrl(), params, false);
		return (result != null) ? metaParser.toCouponItemMetas(result)
				: new CouponItemMetas(null);
	}

	/**
	 * Raw list for the given status and offset.
	 */
	public String getCouponMy(int status, String offset)
			throws HttpException {
		final List<NameValuePair> params = HttpParamFactory.buildStatusOffset(status,
				offset);
		return contentFetcher
				.getContent(ZhiyueUrl.couponMyUrl(), params, false);
	}

	/**
	 * Sends the coupon id with lat and lng, with the isPost flag false.
	 */
	public CouponItemMeta getCouponForCustomer(String couponId, String lat, String lng)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildGetCoupon(couponId, lat, lng);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.couponGetUrl(), params, false);
		return (result != null) ? metaParser.toCouponItemMeta(result)
				: new CouponItemMeta();
	}

	/**
	 * This and the two methods below send only the coupon number through buildNum with the isPost
	 * flag true; they differ only by URL.
	 */
	public CouponItemMeta removeCouponForCustomer(String couponNum)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildNum(couponNum);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.couponRemoveInstUrl(), params, true);
		return (result != null) ? metaParser.toCouponItemMeta(result)
				: new CouponItemMeta();
	}

	/**
	 * Reads one coupon instance by number.
	 */
	public CouponItemMeta previewCoupon(String couponNum) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildNum(couponNum);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.couponInstUrl(), params, true);
		return (result != null) ? metaParser.toCouponItemMeta(result)
				: new CouponItemMeta();
	}

	/**
	 * Uses the coupon number against couponUseUrl and parses the updated coupon.
	 */
	public CouponItemMeta verifyCoupon(String couponNum) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildNum(couponNum);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.couponUseUrl(), params, true);
		return (result != null) ? metaParser.toCouponItemMeta(result)
				: new CouponItemMeta();
	}

	/**
	 * Takes the clip id first, then tagId, matching buildClipTagOffsetSize. A null body gives
	 * CouponClipMetas built with null.
	 */
	public CouponClipMetas getCouponClip(String clip, String tagId, String offset, String size) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory
				.buildClipTagOffsetSize(clip, tagId, offset, size);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.couponClipUrl(), params, false);
		return (result != null) ? metaParser.toCouponClipMetas(result)
				: new CouponClipMetas(null);
	}

	/**
	 * Sends the coupon id through the generic buildId.
	 */
	public CouponItemMeta getCouponInfo(String couponId) throws HttpException,
			DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildId(couponId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.couponInfoUrl(), params, false);
		return (result != null) ? metaParser.toCouponItemMeta(result)
				: new CouponItemMeta();
	}

	/**
	 * Passes a raw new ArrayList as the parameter list. A null body gives an empty QiniuMeta.
	 */
	public QiniuMeta getQiniuInfo() throws HttpException, DataParserException {
		final String result = contentFetcher.getContent(
				ZhiyueUrl.uploadQiniuUrl(), new ArrayList(), false);
		return (result != null) ? metaParser.toQiniuMeta(result)
				: new QiniuMeta();
	}

	/**
	 * The degree is sent as a String with the old and new image ids, with the isPost flag true.
	 */
	public ActionMessage uploadRotate(String id, String degree, String newId)
			throws HttpException, DataParserException {
		final List<NameValuePair> params = HttpParamFactory.buildRotate(id, degree, newId);
		final String result = contentFetcher.getContent(
				ZhiyueUrl.uploadRotateUrl(), params, true);
		return (result != null) ? new ActionMessage(
				metaParser.toActionResult(result)) : new ActionMessage();
	}

}

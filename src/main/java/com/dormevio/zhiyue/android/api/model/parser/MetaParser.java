/*
 * Turns JSON bodies into the app's model objects through one shared JsonParser given at
 * construction. Most methods are one-line adapters: getValue when the body is a single object,
 * getArray when it is a list, all declaring DataParserException. A few do more: liked and
 * toIntStatus read one field of a tiny nested holder class, toMap turns a JSON object into string
 * pairs, and toDraftHistory picks the draft class from the DraftType before reading a list. The
 * instance keeps no state beyond the final parser reference.
 */
package com.dormevio.zhiyue.android.api.model.parser;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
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
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMetas;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.image.QiniuMeta;
import com.dormevio.zhiyue.android.model.meta.image.QiniuUploadResult;
import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderTypeMetas;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.model.meta.region.PortalStartup;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.WxAccessToken;
import com.dormevio.zhiyue.android.model.meta.user.WxUserInfo;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetaParser {

	/**
	 * The only state; final, so every call uses the parser passed to the constructor.
	 */
	final JsonParser jsonParser;

	// {"liked":1} when the user likes the article
	static class Liked {
		/**
		 * liked() treats only the value 1 as true; 0, 2 or any other number reads as false.
		 */
		int liked;
	}

	// {"status":0}
	static class IntStatus {
		/**
		 * Handed back unchanged by toIntStatus; what each status number means is left to the
		 * caller.
		 */
		int status;
	}

	/**
	 * The parser is stored without a check; a null one would fail with NullPointerException at the
	 * first conversion call.
	 */
	public MetaParser(JsonParser jsonParser) {
		this.jsonParser = jsonParser;
	}

	/**
	 * Reads the body as Liked and compares with 1, e.g. {"liked":1} gives true and {"liked":0}
	 * gives false.
	 */
	public boolean liked(String json) throws DataParserException {
		return jsonParser.getValue(json, Liked.class).liked == 1;
	}

	/**
	 * Returns the status field of a {"status":n} body, e.g. {"status":0} yields 0.
	 */
	public int toIntStatus(String json) throws DataParserException {
		return jsonParser.getValue(json, IntStatus.class).status;
	}

	// a JSON object of string values
	public Map<String, String> toMap(String json) throws DataParserException {
		// Read as a raw Map, so keys and values come back in whatever types the parser produces
		// for them.
		Map<?, ?> map = jsonParser.getValue(json, Map.class);
		// Sized to the source map; an empty JSON object {} yields an empty HashMap.
		Map<String, String> out = new HashMap<String, String>(map.size());
		// Every key is made text with String.valueOf, and so is every non-null value, while null
		// stays null instead of becoming the string "null": {"a":"x","b":true,"c":null} becomes
		// a="x", b="true", c=null.
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			out.put(String.valueOf(entry.getKey()),
					entry.getValue() == null ? null : String.valueOf(entry.getValue()));
		}
		return out;
	}

	// json is null when no draft of the type was stored
	public List<Draft> toDraftHistory(String json, DraftType draftType)
			throws DataParserException {
		// No stored history gives a new empty list rather than null, so callers can iterate
		// without a check.
		if (json == null) {
			return new ArrayList<Draft>(0);
		}
		// The concrete class each array element is read into; every DraftType case below sets
		// exactly one.
		Class<? extends Draft> type;
		// A switch on an enum, so a null draftType throws NullPointerException here before any
		// parsing.
		switch (draftType) {
		case text_comment:
			type = TextCommentDraft.class;
			break;
		case audio_comment:
			type = AudioCommentDraft.class;
			break;
		case text_image_comment:
			type = TextImageCommentDraft.class;
			break;
		case post:
			type = PostDraft.class;
			break;
		// Any DraftType without a case ends in DataParserException naming that type, so each new
		// draft type needs its own case here to be readable.
		default:
			throw new DataParserException("no draft class for " + draftType);
		}
		// getArray yields a list of the chosen subtype; copying it into a new ArrayList<Draft>
		// widens the element type to Draft and gives the caller a list separate from the parser's
		// result.
		return new ArrayList<Draft>(jsonParser.getArray(json, type));
	}

	/**
	 * From here on, each method passes the body to getValue with one class, or to getArray for a
	 * list, adding no checks of its own, so what happens on malformed or empty input is up to the
	 * JsonParser.
	 */
	public ActionMessage toActionMessage(String json) throws DataParserException {
		return jsonParser.getValue(json, ActionMessage.class);
	}

	public VoActionResult toActionResult(String json) throws DataParserException {
		return jsonParser.getValue(json, VoActionResult.class);
	}

	public ArticleCommentResult toArticleCommentResult(String json)
			throws DataParserException {
		return jsonParser.getValue(json, ArticleCommentResult.class);
	}

	/**
	 * ResultMessage declares only result, so that is the one value this gives access to.
	 */
	public ResultMessage toResultMessage(String json) throws DataParserException {
		return jsonParser.getValue(json, ResultMessage.class);
	}

	public LikeResult toLikeResult(String json) throws DataParserException {
		return jsonParser.getValue(json, LikeResult.class);
	}

	/**
	 * The body must be a JSON array; each element is read as a PushVO.
	 */
	public List<PushVO> toPush(String json) throws DataParserException {
		return jsonParser.getArray(json, PushVO.class);
	}

	public CommentBvo toComment(String json) throws DataParserException {
		return jsonParser.getValue(json, CommentBvo.class);
	}

	public QiniuUploadResult toQiniuUploadResult(String json)
			throws DataParserException {
		return jsonParser.getValue(json, QiniuUploadResult.class);
	}

	public QiniuMeta toQiniuMeta(String json) throws DataParserException {
		return jsonParser.getValue(json, QiniuMeta.class);
	}

	public CoverBvo toCover(String json) throws DataParserException {
		return jsonParser.getValue(json, CoverBvo.class);
	}

	/**
	 * Same element class as toCover, read as a list for a body holding many covers.
	 */
	public List<CoverBvo> toCoverHistory(String json) throws DataParserException {
		return jsonParser.getArray(json, CoverBvo.class);
	}

	/**
	 * AppClipProvider.getClipItem uses this as the parser for both fetched and cached pages, so a
	 * cached page file must hold exactly the JSON the server sent.
	 */
	public ClipItemPage toClipItems(String json) throws DataParserException {
		return jsonParser.getValue(json, ClipItemPage.class);
	}

	public VoUserFeeds toUserFeeds(String json) throws DataParserException {
		return jsonParser.getValue(json, VoUserFeeds.class);
	}

	public List<ImageInfo> toImageList(String json) throws DataParserException {
		return jsonParser.getArray(json, ImageInfo.class);
	}

	public List<ClipInfo> toAppClips(String json) throws DataParserException {
		return jsonParser.getArray(json, ClipInfo.class);
	}

	/**
	 * AppClipProvider's column parser, so the string given to its storeClipList must be a JSON
	 * list of ClipMeta for a later cached read to work.
	 */
	public List<ClipMeta> toAppColumns(String json) throws DataParserException {
		return jsonParser.getArray(json, ClipMeta.class);
	}

	public ContribWithUserBvo toContribList(String json) throws DataParserException {
		return jsonParser.getValue(json, ContribWithUserBvo.class);
	}

	public AppCounts toAppCounts(String json) throws DataParserException {
		return jsonParser.getValue(json, AppCounts.class);
	}

	public VoArticleDetail toArticleDetail(String json) throws DataParserException {
		return jsonParser.getValue(json, VoArticleDetail.class);
	}

	public CommentBvos toArticleComments(String json) throws DataParserException {
		return jsonParser.getValue(json, CommentBvos.class);
	}

	public VoCss toCss(String json) throws DataParserException {
		return jsonParser.getValue(json, VoCss.class);
	}

	/**
	 * Reads a bare array of vendors, whereas in toUserMe the vendors arrive inside the user
	 * object.
	 */
	public List<VoVendor> toVendors(String json) throws DataParserException {
		return jsonParser.getArray(json, VoVendor.class);
	}

	public VoUserMe toUserMe(String json) throws DataParserException {
		return jsonParser.getValue(json, VoUserMe.class);
	}

	public AppVersion toVersionInfo(String json) throws DataParserException {
		return jsonParser.getValue(json, AppVersion.class);
	}

	public AppStartup toAppStartup(String json) throws DataParserException {
		return jsonParser.getValue(json, AppStartup.class);
	}

	public GroupMeta toGroupMeta(String json) throws DataParserException {
		return jsonParser.getValue(json, GroupMeta.class);
	}

	/**
	 * Reads one MpMessageBvo, the same class that carries a refused post's result and message, so
	 * callers check result before treating it as a message.
	 */
	public MpMessageBvo toChattingMessage(String json) throws DataParserException {
		return jsonParser.getValue(json, MpMessageBvo.class);
	}

	public PortalApps toPortalApps(String json) throws DataParserException {
		return jsonParser.getValue(json, PortalApps.class);
	}

	public VoSearchResult toSearchResult(String json) throws DataParserException {
		return jsonParser.getValue(json, VoSearchResult.class);
	}

	public ArticleEditText toArticleEditText(String json) throws DataParserException {
		return jsonParser.getValue(json, ArticleEditText.class);
	}

	public List<MyCommentBvo> toMyCommentBvoList(String json)
			throws DataParserException {
		return jsonParser.getArray(json, MyCommentBvo.class);
	}

	public DiscoverUsers toDiscoverUser(String json) throws DataParserException {
		return jsonParser.getValue(json, DiscoverUsers.class);
	}

	public GroupMetas toGroupMetas(String json) throws DataParserException {
		return jsonParser.getValue(json, GroupMetas.class);
	}

	public BindUser toUserBind(String json) throws DataParserException {
		return jsonParser.getValue(json, BindUser.class);
	}

	public WxAccessToken toWxAccessToken(String json) throws DataParserException {
		return jsonParser.getValue(json, WxAccessToken.class);
	}

	public WxUserInfo toWxUserInfo(String json) throws DataParserException {
		return jsonParser.getValue(json, WxUserInfo.class);
	}

	/**
	 * Only reads the answer; the verify and message values it carries are not checked here.
	 */
	public VoSendSmsResult toSendSmsResult(String json) throws DataParserException {
		return jsonParser.getValue(json, VoSendSmsResult.class);
	}

	public OrderTypeMetas toOrderTypeMetaList(String json) throws DataParserException {
		return jsonParser.getValue(json, OrderTypeMetas.class);
	}

	public OrderDefaultsMeta toOrderDefaultsMeta(String json)
			throws DataParserException {
		return jsonParser.getValue(json, OrderDefaultsMeta.class);
	}

	public OrderItemMetas toOrderItemsMetas(String json) throws DataParserException {
		return jsonParser.getValue(json, OrderItemMetas.class);
	}

	/**
	 * Single-object counterpart of toOrderItemsMetas, which reads the OrderItemMetas class
	 * instead.
	 */
	public OrderItemMeta toOrderItemsMeta(String json) throws DataParserException {
		return jsonParser.getValue(json, OrderItemMeta.class);
	}

	public OrderOrderMeta toOrderOrderMeta(String json) throws DataParserException {
		return jsonParser.getValue(json, OrderOrderMeta.class);
	}

	public OrderOrderMetas toOrderOrderMetas(String json) throws DataParserException {
		return jsonParser.getValue(json, OrderOrderMetas.class);
	}

	public OrderProductMeta toOrderProductMeta(String json)
			throws DataParserException {
		return jsonParser.getValue(json, OrderProductMeta.class);
	}

	/**
	 * List form of toOrderProductMeta, for a body that is a bare JSON array.
	 */
	public List<OrderProductMeta> toOrderProductMetaList(String json)
			throws DataParserException {
		return jsonParser.getArray(json, OrderProductMeta.class);
	}

	public Contact toContact(String json) throws DataParserException {
		return jsonParser.getValue(json, Contact.class);
	}

	public OrderMemberMetas toOrderMemberMetas(String json)
			throws DataParserException {
		return jsonParser.getValue(json, OrderMemberMetas.class);
	}

	public PortalRegions toPortalRegions(String json) throws DataParserException {
		return jsonParser.getValue(json, PortalRegions.class);
	}

	/**
	 * One region, the same type that UserInfo and VoUserMe hold.
	 */
	public PortalRegion toPortalRegion(String json) throws DataParserException {
		return jsonParser.getValue(json, PortalRegion.class);
	}

	public PortalStartup toPortalStartup(String json) throws DataParserException {
		return jsonParser.getValue(json, PortalStartup.class);
	}

	public CouponItemMeta toCouponItemMeta(String json) throws DataParserException {
		return jsonParser.getValue(json, CouponItemMeta.class);
	}

	public CouponItemMetas toCouponItemMetas(String json) throws DataParserException {
		return jsonParser.getValue(json, CouponItemMetas.class);
	}

	public CouponClipMetas toCouponClipMetas(String json) throws DataParserException {
		return jsonParser.getValue(json, CouponClipMetas.class);
	}
}

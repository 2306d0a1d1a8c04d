/*
 * Converts two server-side shapes into the app's Article model: a user contribution (ContribItem)
 * and a server article (ArticleBvo). The contribution path uses fixed permission flags and turns
 * the summary text into paragraphs, then adds one image paragraph per image. The ArticleBvo path
 * accepts only types up to 2. It converts second timestamps to milliseconds and fills in the cover
 * image size from a dimension string when needed. It then renders either HTML (through
 * HtmlParserImpl, which also yields a video hint) or split plain text. Last it attaches stats, a
 * truncated note, per-user flags, comments and users. The comment transform methods are public and
 * are also used directly for comment lists.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.model.meta.VideoBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoSource;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.ArticleNote;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.Paragraph;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.article.VideoHint;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribContent;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.ArticleCommonTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlDocumentReader;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NodeList;

public class ArticleBuilder {

	private static final String TAG = "ArticleBuilder";

	/**
	 * Returns null when citem is null. Otherwise citem.getContent() must be non-null, because it
	 * is dereferenced for the image id and the summary.
	 */
	public static Article make(ContribItem citem) {
		Article item = null;

		if (citem != null) {
			ContribContent content = citem.getContent();
			String shareUrl = citem.getShareUrl();
			String shareCuttUrl = citem.getShareUrl();
			String shareText = citem.getShareText();
			// Contributions get fixed defaults: no source, show type 0, no link or action, and
			// sharing, commenting and liking all enabled (1).
			String source = "";
			String imageId = citem.getContent().getImageId();
			int showType = 0;
			int hasUrlLink = 0;
			int canShare = 1;
			int canComment = 1;
			int canLike = 1;
			int hasAction = 0;

			String title = citem.getTitle();
			// A blank title falls back to the creator's name plus a fixed suffix, so a list row
			// never shows an empty title.
			if (StringUtils.isBlank(title)) {
				title = citem.getCreaterName() + " 的发帖";
			}

			// The times are passed through unchanged, unlike the ArticleBvo path, which multiplies
			// seconds by 1000. The pin boolean becomes 1 or 0.
			item = new Article(citem.getId(), citem.getItemId(), title,
					citem.getCreateTime(), citem.getUpdateTime(), shareUrl,
					shareText, source, imageId, showType, shareCuttUrl,
					citem.getType(), hasUrlLink, canShare, canComment,
					canLike, hasAction, 0, null, citem.isPin() ? 1 : 0, null,
					citem.getCreator(),0,"","",null);

			UserStat userStat = citem.getUserStat();
			item.setUserStat(userStat);
			item.setCreater(citem.getCreater());

			String text = content.getSummary();
			String firstParagraph = "";

			// Image paragraphs are appended after all text paragraphs, one per image, in list
			// order. Two images with the same id both get a paragraph, but only the later one
			// stays in the map.
			List<Paragraph> paragraphs = ArticleCommonTransform.split(text);
			List<ImageInfo> imageInfos = citem.getContent().getImageInfos();
			if (imageInfos == null) {
				imageInfos = new ArrayList<ImageInfo>(0);
			}
			HashMap<String, ImageInfo> imageInfoMap;
			if (imageInfos.size() > 0) {
				imageInfoMap = new HashMap<String, ImageInfo>(
						imageInfos.size());
				for (ImageInfo imageInfo : imageInfos) {
					paragraphs.add(new Paragraph().add(imageInfo));
					imageInfoMap.put(imageInfo.getImageId(), imageInfo);
				}
			} else {
				imageInfoMap = new HashMap<String, ImageInfo>(0);
			}
			// A null summary gives length 0. The first-paragraph field is always empty on this
			// path.
			ArticleContent articleContent = new ArticleContent(
					(text == null) ? 0 : text.length(),
					ArticleContent.Type.RAW_WITH_IMAGE, text, firstParagraph,
					imageInfoMap, paragraphs, imageInfos);
			item.setContent(articleContent);

			ArticleStat stat = citem.getStat();
			item.setStat(stat);

			// Contributions never carry an editor note.
			item.setNote(null);
			List<ArticleComment> list = citem.getComments();
			item.setComment(list);

		}

		return item;
	}

	/**
	 * Notes longer than this are cut to the first 145 characters plus "...". A 200-character note
	 * becomes 148 characters.
	 */
	private static final int MAX_NOTE_LENGTH = 145;

	/**
	 * Returns null for a null input or for any type above 2. Article and update times arrive in
	 * seconds and are scaled by 1000L, so 1700 becomes 1700000 ms. Exceptions from HTML parsing
	 * propagate to the caller.
	 */
	public static Article make(ArticleBvo articleInfo,
			ArticleAbstractTransform absTrans, HtmlParserImpl htmlParser,
			int maxArticleImageWidthPixels) throws Exception {
		Article item = null;

		if ((articleInfo != null) && articleInfo.getType() <= 2) {
			VoSource source = articleInfo.getSource();
			String src;
			// A missing source gives an empty source name instead of null.
			if (source == null) {
				src = "";
			} else {
				src = source.getName();
			}

			item = new Article(articleInfo.getId(), articleInfo.getItemId(),
					articleInfo.getTitle(),
					articleInfo.getArticleTime() * 1000L,
					articleInfo.getUpdateTime() * 1000L,
					articleInfo.getUrl(), articleInfo.getShareText(), src,
					articleInfo.getImageId(), articleInfo.getShowType(),
					articleInfo.getCuttURL(), articleInfo.getType(),
					articleInfo.getHref(), articleInfo.getShare(),
					articleInfo.getCmtAble(), articleInfo.getLikeAble(),
					articleInfo.getAction(), articleInfo.getCat(),
					articleInfo.getEntity(), articleInfo.getPin(),
					articleInfo.getSellItem(), articleInfo.getCreator(),
					articleInfo.getDirect(), articleInfo.getOrgUrl(),
					articleInfo.getClipId(),articleInfo.getAd());

			item.setRelated(articleInfo.getRelated());

			if (articleInfo.getCreator() != null) {
				item.setCreater(articleInfo.getCreator().getUserId());
			}

			List<ImageInfo> info = articleInfo.getImages();
			HashMap<String, ImageInfo> listMaps;
			if (info != null) {
				// When image ids repeat, the last image with a given id wins.
				listMaps = new HashMap<String, ImageInfo>(2 * info.size());
				for (ImageInfo img : info) {
					listMaps.put(img.getImageId(), img);
				}
			} else {
				listMaps = new HashMap<String, ImageInfo>(0);
			}
			String contentString = articleInfo.getContent();
			String summary;
			ArticleContent articleContent;
			// This runs before the content is built so that a cover described only by the
			// dimension string gets an entry. The cover check near the end then keeps the cover id
			// instead of clearing it.
			if (StringUtils.isNotBlank(item.getImageId())) {
				loadImageInfoFromDim(listMaps, item.getImageId(), articleInfo);
			}
			ArticleContent.Type articleTypeTmp = ArticleContent.getType(articleInfo.getType());
			// The HTML path parses the document, assigns content ids to the body nodes, and takes
			// the summary from the body only when an abstract transform was supplied.
			if (articleTypeTmp == ArticleContent.Type.HTML) {
				if (StringUtils.isNotBlank(contentString)) {
					HtmlDocumentReader doc = htmlParser.build(contentString);
					NodeList body = doc.getNodeList();
					summary = null;
					if (body != null) {
						htmlParser.setContentId(body);
						if (absTrans != null) {
							summary = absTrans.transform(body);
						}
					}

					// The video hint is taken from the parsed document before it is serialized and
					// closed. The parser may add entries to listMaps.
					VideoHint videoHint = extractVideoInfo(articleInfo,
							htmlParser, listMaps, doc,
							maxArticleImageWidthPixels);

					String string = htmlParser.documentToHtmlString(doc.getDocument());

					// When the active domain differs from the native one, every occurrence of the
					// native domain in the rendered HTML is replaced with the active domain.
					if (! ZhiyueUrl.nativeDomain().equals(ZhiyueUrl.domain()))
						string = string.replace(ZhiyueUrl.nativeDomain(),ZhiyueUrl.domain());

					// The stored length is that of the raw HTML, not of the rendered string.
					articleContent = new ArticleContent(contentString.length(),
							articleTypeTmp, contentString, summary, listMaps,
							string, info);

					// The document is closed only after serialization and hint extraction, so it
					// must not be touched after this line.
					doc.close();

					// A hint is attached only when the article lists at least one video and has a
					// non-blank cover id.
					if (videoHint != null) {

						List<VideoBvo> videoBvos = articleInfo.getVideos();
						if (videoBvos == null || videoBvos.isEmpty()) {
						} else {

							String articleImageId = item.getImageId();
							if (StringUtils.isNotBlank(articleImageId)) {
								articleContent.setVideoHint(videoHint);
							}
						}
					}
				} else {
					// Blank HTML content gives an empty content with length 0 and an empty
					// summary, and the parser is never called.
					articleContent = new ArticleContent(0, articleTypeTmp, "",
							"", listMaps, "", info);
				}
			} else {
				// Non-HTML types split the raw text into paragraphs. The summary comes from those
				// paragraphs, and null content gives length 0.
				List<Paragraph> paragraph = ArticleCommonTransform
						.split(contentString);
				summary = null;
				if (absTrans != null) {
					summary = absTrans.transform(paragraph);
				}
				articleContent = new ArticleContent(
						(contentString == null) ? 0 : contentString.length(),
						articleTypeTmp, contentString, summary, listMaps,
						paragraph, info);
			}
			item.setContent(articleContent);

			// A missing stat is replaced by a default-constructed one, so the counts come from
			// that object's defaults.
			ArticleStatBvo stat = articleInfo.getStat();
			if (stat == null) {
				stat = new ArticleStatBvo();
			}
			ArticleStat articleStat = new ArticleStat(stat.getViews(),
					stat.getLikes(), stat.getShares(), stat.getComments());

			String str = articleInfo.getNote();
			if (StringUtils.isNotBlank(str)) {
				// A note is attached only when both the text is non-blank and a note user is
				// present.
				UserInfo noteUser = articleInfo.getNoteUser();
				if (noteUser != null) {

					if (str.length() > MAX_NOTE_LENGTH) {
						str = str.substring(0, MAX_NOTE_LENGTH) + "...";
					}
					ArticleNote note = new ArticleNote(str, noteUser.getName(),
							noteUser.getAvatar());
					item.setNote(note);
				}
			}

			int readCount = articleInfo.getRead();
			int myLikeArticleCount = articleInfo.getLike();
			int myCommentCount = articleInfo.getCommented();
			// The like count is kept as a number, while reading and commenting are reduced to
			// flags: any count above zero means true.
			UserStat userStat = new UserStat(myLikeArticleCount,readCount>0,
					(myCommentCount > 0) ? true : false);

			item.setUserStat(userStat);

			List<CommentBvo> comments = articleInfo.getComments();
			if (comments != null) {
				List<ArticleComment> commentList = transform(comments);
				item.setComment(commentList);
				int commentSize = commentList.size();
				// The comment count is raised, never lowered, to the number of embedded comments.
				// A stat of 3 with 5 comments included becomes 5.
				if (articleStat.getCommentCount() < commentSize) {
					articleStat.setCommentCount(commentSize);
				}
			}

			item.setStat(articleStat);

			// 文章没有封面的话
			if (StringUtils.isNotBlank(item.getImageId())) {
				// If no image info exists for the cover id, even after the dimension fallback, the
				// cover id is cleared to an empty string.
				if (listMaps.get(item.getImageId()) == null) {
					Log.d(TAG, "reset article title image");
					Log.d(TAG, "article id = " + item.getId());
					Log.d(TAG, "cover image id = " + item.getImageId());
					item.setImageId("");
				}
			}
			List<VoUserMe> users = articleInfo.getUsers();
			if (users != null) {
				if (users.size() > 0) {
					HashMap<String, User> userMaps = new HashMap<String, User>(
							users.size());

					// Users are keyed by user id, so a repeated id keeps the last entry. A null or
					// empty list leaves the users unset.
					for (VoUserMe user : users) {
						userMaps.put(user.getUserId(), new User(user));
					}
					item.setUsers(userMaps);
				}
			}

		}

		return item;
	}

	/**
	 * Adds an entry only when none exists for imageId. The dimension string is split on "x", so
	 * "640x480" gives width 640 and height 480. Anything other than exactly two parts, such as
	 * "640x480x2", is ignored. A non-numeric part is caught and skipped before the put, so the map
	 * is unchanged.
	 */
	private static void loadImageInfoFromDim(HashMap<String, ImageInfo> listMap,
			String imageId, ArticleBvo articleInfo) {
		if (StringUtils.isBlank(imageId)) {
			return;
		}

		ImageInfo imageInfo = listMap.get(imageId);
		if (imageInfo == null) {
			String imgDim = articleInfo.getImgDim();
			if (imgDim != null) {
				String[] splits = imgDim.split("x");
				if (splits != null && splits.length == 2) {
					imageInfo = new ImageInfo();
					try {
						imageInfo.setWidth(Integer.parseInt(splits[0]));
						imageInfo.setHeight(Integer.parseInt(splits[1]));
						imageInfo.setImageId(imageId);
						listMap.put(imageId, imageInfo);
					} catch (Exception e) {}
				}
			}
		}
	}

	private static VideoHint extractVideoInfo(ArticleBvo articleInfo,
			HtmlParserImpl htmlParser, HashMap<String, ImageInfo> listMap,
			HtmlDocumentReader doc, int maxImageWidthPixels) {
		// The parser returns candidate hints built from the document and image map. A null list
		// gives no hint.
		List<VideoHint> videoHints = htmlParser.extractVideoImage(doc, listMap,
				maxImageWidthPixels);
		if (videoHints != null) {
			return getBestVideoHint(videoHints, articleInfo.getImageId());
		}

		return null;
	}

	/**
	 * Skips invalid hints. It returns at once the first valid hint whose image id matches the
	 * cover id, ignoring case. Otherwise it returns the first valid hint, or null when none is
	 * valid.
	 */
	private static VideoHint getBestVideoHint(List<VideoHint> videoHints,
			String articleImageId) {

		VideoHint optHint = null;
		for (VideoHint hint : videoHints) {
			boolean isValidVideo = hint.isValid();
			if (!isValidVideo) {
				continue;
			} else {
				if (optHint == null) {
					optHint = hint;
				}

				if (StringUtils.isNotBlank(articleImageId)) {
					if (hint.getImageId().equalsIgnoreCase(articleImageId)) {
						return hint;
					}
				}
			}
		}
		return optHint;
	}

	/**
	 * Keeps the input order. The list must be non-null, because its size is read right away.
	 */
	public static List<ArticleComment> transform(
			List<CommentBvo> articleComment) {
		ArrayList<ArticleComment> arrayList = new ArrayList<ArticleComment>(
				articleComment.size());
		for (CommentBvo commentBvo : articleComment) {
			arrayList.add(transform(commentBvo));
		}
		return arrayList;
	}

	/**
	 * The comment creation time is in seconds and is scaled by 1000L to milliseconds.
	 */
	public static ArticleComment transform(CommentBvo commentBvo) {
		return new ArticleComment(commentBvo.getId(),
				commentBvo.getUserId(), commentBvo.getName(),
				commentBvo.getImage(), commentBvo.getText(),
				commentBvo.getSource(), commentBvo.getCreateTime() * 1000L,
				commentBvo.getType(), commentBvo.getSeconds(),
				commentBvo.getBlocked(), commentBvo.getPin(),commentBvo.getQuote(),
                commentBvo.getFloor(),commentBvo.getImages());
	}

}

/*
 * An article as the app holds it, and the head data of its page through ArticleMeta. The
 * constructor fixes its identity and display fields. Content, stats, the user's stance, the
 * editor's note, comments, related lists and users are attached later through setters, and each
 * stays null until its setter runs. getLikeCount reads through the stats and gives 0 when there
 * are none.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.Ad;
import com.dormevio.zhiyue.android.api.model.meta.RelatedArticleList;
import com.dormevio.zhiyue.android.api.model.meta.SellItem;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.user.User;

import java.util.HashMap;
import java.util.List;

public class Article implements ArticleMeta {
	final String id;
	final String itemId;
	final String title;
	// 毫秒
	final long articleTime;
	// 毫秒
	final long updateTime;
	final String shareUrl;
	final String shareText;
	final String sourceName;
	/**
	 * The only constructor field that is not final, so setImageId can replace the cover after
	 * creation.
	 */
	String imageId;
	final int showType;
	final String cuttURL;
	final int type;
	final int href;
	final int share;
	final int cmtAble;
	final int likeAble;
	final int action;
	final int cat;
	final String entity;
	final int pin;
	final SellItem sellItem;
	final UserInfo creator;
	final int direct;
	final String orgUrl;
	final String clipId;
	final Ad ad;

	/**
	 * A string kept apart from the UserInfo creator and filled only by setCreater; nothing keeps
	 * the two in step.
	 */
	String creater;
	ArticleContent content;
	ArticleStat stat;
	UserStat userStat;
	ArticleNote note;
	List<ArticleComment> comment;
	List<RelatedArticleList> related;
	HashMap<String, User> users;

	/**
	 * Arguments are positional and match the field order. Many of them are ints, so swapping two
	 * still compiles.
	 */
	public Article(String id, String itemId, String title, long articleTime,
			long updateTime, String shareUrl, String shareText,
			String sourceName, String imageId, int showType, String cuttURL,
			int type, int href, int share, int cmtAble, int likeAble,
			int action, int cat, String entity, int pin, SellItem sellItem,
			UserInfo creator, int direct, String orgUrl, String clipId, Ad ad) {
		this.id = id;
		this.itemId = itemId;
		this.title = title;
		this.articleTime = articleTime;
		this.updateTime = updateTime;
		this.shareUrl = shareUrl;
		this.shareText = shareText;
		this.sourceName = sourceName;
		this.imageId = imageId;
		this.showType = showType;
		this.cuttURL = cuttURL;
		this.type = type;
		this.href = href;
		this.share = share;
		this.cmtAble = cmtAble;
		this.likeAble = likeAble;
		this.action = action;
		this.cat = cat;
		this.entity = entity;
		this.pin = pin;
		this.sellItem = sellItem;
		this.creator = creator;
		this.direct = direct;
		this.orgUrl = orgUrl;
		this.clipId = clipId;
		this.ad = ad;
	}

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public int getPin() {
		return pin;
	}

	public int getLikeCount() {
		// Gives 0 before setStat has run, so an article whose stats are not yet loaded shows 0
		// likes instead of throwing.
		return stat == null ? 0 : stat.getLikeCount();
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public ArticleContent getContent() {
		return content;
	}

	public void setContent(ArticleContent content) {
		this.content = content;
	}

	public ArticleStat getStat() {
		return stat;
	}

	public void setStat(ArticleStat stat) {
		this.stat = stat;
	}

	public UserStat getUserStat() {
		return userStat;
	}

	public void setUserStat(UserStat userStat) {
		this.userStat = userStat;
	}

	public ArticleNote getNote() {
		return note;
	}

	public void setNote(ArticleNote note) {
		this.note = note;
	}

	public void setComment(List<ArticleComment> comment) {
		this.comment = comment;
	}

	public void setRelated(List<RelatedArticleList> related) {
		this.related = related;
	}

	public void setUsers(HashMap<String, User> users) {
		this.users = users;
	}

	public long getArticleTime() {
		return articleTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	// the article's own address
	public String getUrl() {
		// The share address is also the article's address; there is no separate field for it.
		return shareUrl;
	}

	public String getShareText() {
		return shareText;
	}

	public int getHref() {
		return href;
	}

	public int getShare() {
		return share;
	}

	public int getCmtAble() {
		return cmtAble;
	}

	public int getLikeAble() {
		return likeAble;
	}

	public int getAction() {
		return action;
	}

	public UserInfo getCreator() {
		return creator;
	}

	public String getCreater() {
		return creater;
	}

	/**
	 * Returns the list that was passed to setComment itself, so changes made by the caller show up
	 * in the article.
	 */
	public List<ArticleComment> getComment() {
		return comment;
	}

	public List<RelatedArticleList> getRelated() {
		return related;
	}

	public String getClipId() {
		return clipId;
	}
}

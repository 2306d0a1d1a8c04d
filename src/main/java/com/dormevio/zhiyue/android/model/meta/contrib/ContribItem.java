/*
 * Builds a community post's view from the server's ContribBvo, all in the constructor. Times are
 * turned from seconds to milliseconds, positive counters become flags, and a missing user or
 * missing stats fall back to nulls or a fresh ArticleStatBvo. The first image's id becomes the
 * cover id in ContribContent. toArticle hands the whole item to ArticleBuilder, and comments is
 * the only field that can change after construction.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.util.List;

/**
 * 社区里的一个帖子
 */
public class ContribItem implements CommunityItem {
	final String id;
	final String itemId;
	final String title;
	// 毫秒
	final long createTime;
	// 毫秒
	final long updateTime;
	final String shareUrl;
	final String shareText;
	final int type;
	final boolean pin;
	// 发帖人的用户id
	final String creater;
	final String createrName;
	final String createrAvatar;
	// the author as the server gave them
	final UserInfo creator;
	final ContribContent content;
	final ArticleStat stat;
	final UserStat userStat;
	List<ArticleComment> comments;

	public ContribItem(ContribBvo bvo) {
		// Takes the author's name from the server's user, or "" when the post has no user; build
		// passes a name of its own instead.
		this(bvo, bvo.getUser() == null ? "" : bvo.getUser().getName());
	}

	ContribItem(ContribBvo bvo, String createrName) {
		this.id = bvo.getId();
		this.itemId = bvo.getItemId();
		this.title = bvo.getTitle();
		// Server times are in seconds, so 1500 becomes 1500000 ms; the 1000L keeps the product in
		// long arithmetic.
		this.createTime = bvo.getCreateTime() * 1000L;
		this.updateTime = bvo.getUpdateTime() * 1000L;
		this.shareUrl = bvo.getShareUrl();
		this.shareText = bvo.getShareText();
		this.type = bvo.getType();
		// Any pin value above zero counts as pinned; zero or a negative value does not.
		this.pin = bvo.getPin() > 0;

		UserInfo user = bvo.getUser();
		// Without a user, creater and createrAvatar stay null, while createrName holds whatever
		// name the caller passed.
		this.creater = user == null ? null : user.getUserId();
		this.createrName = createrName;
		this.createrAvatar = user == null ? null : user.getAvatar();
		this.creator = user;

		List<ImageInfo> images = bvo.getImages();
		// The cover id is "" when the list is null or empty; content still keeps the list as
		// given, null included.
		String imageId = images == null || images.isEmpty() ? "" : images.get(0).getImageId();
		this.content = new ContribContent(bvo.getText(), imageId, images);

		ArticleStatBvo statBvo = bvo.getStat();
		// With no stats from the server, a fresh ArticleStatBvo supplies the counts, so the
		// ArticleStat is built instead of failing on null.
		if (statBvo == null) {
			statBvo = new ArticleStatBvo();
		}
		this.stat = new ArticleStat(statBvo.getViews(), statBvo.getLikes(),
				statBvo.getShares(), statBvo.getComments());
		// Read and commented become flags when above zero; the like value goes to UserStat as is.
		this.userStat = new UserStat(bvo.getLike(), bvo.getRead() > 0, bvo.getCommented() > 0);
		// comments stays null rather than empty when the server sent none, so readers must check
		// for null.
		this.comments = bvo.getComments() == null ? null : ArticleBuilder.transform(bvo.getComments());
	}

	/**
	 * A post opened on its own, from a message about it, with its author's name as the message
	 * shows it. The parser, avatar, the reader's comment block and the image width are what a
	 * list's posts are drawn with; the article page a post opens as draws itself.
	 */
	public static ContribItem build(ContribBvo bvo, HtmlParserImpl htmlParser, String creatorName,
			String creatorAvatar, int blocked, int imageWidth) {
		return new ContribItem(bvo, creatorName);
	}

	/** the post as an article, for its page */
	public Article toArticle() {
		return ArticleBuilder.make(this);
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

	public long getCreateTime() {
		return createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getShareText() {
		return shareText;
	}

	public int getType() {
		return type;
	}

	public boolean isPin() {
		return pin;
	}

	public String getCreater() {
		return creater;
	}

	public String getCreaterName() {
		return createrName;
	}

	public UserInfo getCreator() {
		return creator;
	}

	public String getCreaterAvatar() {
		return createrAvatar;
	}

	public ContribContent getContent() {
		return content;
	}

	public ArticleStat getStat() {
		return stat;
	}

	public UserStat getUserStat() {
		return userStat;
	}

	public List<ArticleComment> getComments() {
		return comments;
	}

	/**
	 * Lets comments loaded later replace the list taken from the server.
	 */
	public void setComments(List<ArticleComment> comments) {
		this.comments = comments;
	}
}

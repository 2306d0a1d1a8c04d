/*
 * A comment on an article: its author's id, name and avatar, text, source, time, type, voice
 * length, blocked and pinned flags, quote, floor and images. The full constructor sets all of
 * these. The no-arg one leaves them null or zero. user is the only field that can change after
 * construction.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;

public class ArticleComment {
	String id;
	// 评论者的用户id
	String creater;
	String userName;
	String userImageId;
	String text;
	String source;
	// 毫秒
	long createTime;
	int type;
	// 语音评论的秒数
	long second;
	int blocked;
	int pin;
	CommentBvo.Quote quote;
	int floor;
	String[] images;
	// the commenter, when known (a reply just posted)
	UserInfo user;

	/**
	 * Strings and arrays stay null and numbers stay 0.
	 */
	public ArticleComment() {
	}

	public ArticleComment(String id, String creater, String userName,
			String userImageId, String text, String source, long createTime,
			int type, long second, int blocked, int pin,
			CommentBvo.Quote quote, int floor, String[] images) {
		this.id = id;
		this.creater = creater;
		this.userName = userName;
		this.userImageId = userImageId;
		this.text = text;
		this.source = source;
		this.createTime = createTime;
		this.type = type;
		this.second = second;
		this.blocked = blocked;
		this.pin = pin;
		this.quote = quote;
		this.floor = floor;
		this.images = images;
	}

	public String getId() {
		return id;
	}

	public String getCreater() {
		return creater;
	}

	public String getUserName() {
		return userName;
	}

	public String getText() {
		return text;
	}

	// 0: text; audio and image comments are rich media
	public int getType() {
		return type;
	}

	public int getBlocked() {
		return blocked;
	}

	public String getUserImageId() {
		return userImageId;
	}

	public String getSource() {
		return source;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getSecond() {
		return second;
	}

	public int getPin() {
		return pin;
	}

	public CommentBvo.Quote getQuote() {
		return quote;
	}

	public int getFloor() {
		return floor;
	}

	/**
	 * Returns the array itself, not a copy.
	 */
	public String[] getImages() {
		return images;
	}

	public UserInfo getUser() {
		return user;
	}

	/**
	 * The only setter; user is null until this is called.
	 */
	public void setUser(UserInfo user) {
		this.user = user;
	}
}

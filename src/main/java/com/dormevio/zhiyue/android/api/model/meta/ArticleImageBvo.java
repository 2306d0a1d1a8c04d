/*
 * An article presented through one image. It holds the ids, times, URL and share text, the image
 * id and its dimensions, a stats object, a note and its author, and read, like and commented
 * values.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ArticleImageBvo {
	String id;
	// seconds
	long articleTime;
	// seconds
	long updateTime;
	String url;
	String shareText;
	String imageId;
	// "<width>x<height>" of imageId
	String imgDim;
	/**
	 * Per-article counters, held apart from the read, like and commented ints below. The two may
	 * differ.
	 */
	ArticleStatBvo stat;
	String note;
	UserInfo noteUser;
	int read;
	int like;
	int commented;

	public String getId() {
		return id;
	}

	public long getArticleTime() {
		return articleTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getUrl() {
		return url;
	}

	public String getShareText() {
		return shareText;
	}

	public String getImageId() {
		return imageId;
	}

	public String getImgDim() {
		return imgDim;
	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	public String getNote() {
		return note;
	}

	public UserInfo getNoteUser() {
		return noteUser;
	}

	public int getRead() {
		return read;
	}

	public int getLike() {
		return like;
	}

	public int getCommented() {
		return commented;
	}
}

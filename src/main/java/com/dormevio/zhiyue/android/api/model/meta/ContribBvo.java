/*
 * A community post with its ids, title, text, create and update times in seconds, share data, type
 * and pin, author, images, stats, like, read and commented values, and a list of comments.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.ArrayList;
import java.util.List;

public class ContribBvo {
	String id;
	String itemId;
	String title;
	String text;
	// seconds
	long createTime;
	// seconds
	long updateTime;
	String shareUrl;
	String shareText;
	int type;
	int pin;
	UserInfo user;
	List<ImageInfo> images;
	ArticleStatBvo stat;
	int like;
	int read;
	int commented;
	List<CommentBvo> comments;

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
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

	public int getPin() {
		return pin;
	}

	public UserInfo getUser() {
		return user;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	/**
	 * Maps images to their ids in the same order: two images with ids a and b give [a, b]. It
	 * returns null when images is null, and an empty list when images is empty. Every entry must
	 * be non-null.
	 */
	public List<String> getImageIds() {
		if (images == null) {
			return null;
		}
		// Sized to images up front, so the list never has to grow while it is filled.
		List<String> ids = new ArrayList<String>(images.size());
		for (ImageInfo image : images) {
			ids.add(image.getImageId());
		}
		return ids;
	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	public int getLike() {
		return like;
	}

	public int getRead() {
		return read;
	}

	public int getCommented() {
		return commented;
	}

	public List<CommentBvo> getComments() {
		return comments;
	}
}

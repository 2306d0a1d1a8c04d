/*
 * An article's view, like, share and comment counts. Only likes and comments can be read and set
 * after construction; views and shares keep the values they were built with.
 */
package com.dormevio.zhiyue.android.model.meta.article;

public class ArticleStat {
	int viewCount;
	int likeCount;
	int shareCount;
	int commentCount;

	public ArticleStat(int viewCount, int likeCount, int shareCount, int commentCount) {
		this.viewCount = viewCount;
		this.likeCount = likeCount;
		this.shareCount = shareCount;
		this.commentCount = commentCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
}

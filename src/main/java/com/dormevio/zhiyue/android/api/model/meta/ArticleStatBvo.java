/*
 * Counts of views, likes, shares and comments. Only the comment count can be changed after the
 * object is built.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ArticleStatBvo {
	int views;
	int likes;
	int shares;
	int comments;

	public int getViews() {
		return views;
	}

	public int getLikes() {
		return likes;
	}

	public int getShares() {
		return shares;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}
}

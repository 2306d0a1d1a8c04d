/*
 * The current user's stance on an article: liked is 1, -1 or 0, plus read and commented flags.
 * Only liked can be read or changed.
 */
package com.dormevio.zhiyue.android.model.meta.article;

/**
 * 当前用户对文章的状态
 */
public class UserStat {
	// 1 喜欢, -1 不喜欢, 0 未表态
	int liked;
	boolean read;
	boolean commented;

	public UserStat(int liked, boolean read, boolean commented) {
		this.liked = liked;
		this.read = read;
		this.commented = commented;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public int getLiked() {
		return liked;
	}
}

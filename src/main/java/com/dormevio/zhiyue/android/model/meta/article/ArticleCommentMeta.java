/*
 * A weibo comment quoted in an article, exposed read-only. It has only the default constructor, so
 * its fields keep their null or zero defaults unless code in the package assigns them.
 */
package com.dormevio.zhiyue.android.model.meta.article;

/**
 * 文章里引用的微博评论
 */
public class ArticleCommentMeta {
	String weiboId;
	String provider;
	String weiboName;
	String text;
	// 毫秒
	long createAt;

	public String getWeiboId() {
		return weiboId;
	}

	public String getProvider() {
		return provider;
	}

	public String getWeiboName() {
		return weiboName;
	}

	public String getText() {
		return text;
	}

	public long getCreateAt() {
		return createAt;
	}
}

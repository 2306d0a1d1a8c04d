/*
 * One comment the user posted: its id, its article's id and its text.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * 我发表的一条评论
 */
public class MyCommentBvo {
	String id;
	String articleId;
	String text;

	public String getArticleId() {
		return articleId;
	}

	public String getText() {
		return text;
	}
}

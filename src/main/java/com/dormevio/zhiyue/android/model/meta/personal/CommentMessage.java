package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * 别人对我的评论
 */
public class CommentMessage {
	Long articleId;
	Long commentId;
	String text;
}

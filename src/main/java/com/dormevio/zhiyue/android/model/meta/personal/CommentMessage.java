/*
 * Holds one comment left for the user: the ids of its article and of the comment itself, its text
 * and the commenter's display name.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * 别人对我的评论
 */
public class CommentMessage {
	/**
	 * Boxed Long, so an absent id stays null rather than zero.
	 */
	Long articleId;
	Long commentId;
	String text;
	// the commenter's name, as a reply to them shows it
	String displayName;

	public Long getArticleId() {
		return articleId;
	}

	public void setArticleId(Long articleId) {
		this.articleId = articleId;
	}

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}

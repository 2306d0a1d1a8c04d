/*
 * Base for comment drafts: adds the target article's id and the replied-to comment's id to Draft's
 * time, text and upload state, which the constructor passes up.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public abstract class CommentDraft extends Draft {
	String articleId;
	// 回复的评论
	String commentId;

	public CommentDraft() {
	}

	public CommentDraft(long postTime, String articleId, String commentId, String text, UploadStat uploadStat) {
		super(postTime, text, uploadStat);
		this.articleId = articleId;
		this.commentId = commentId;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getCommentId() {
		return commentId;
	}
}

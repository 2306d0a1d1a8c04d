/*
 * A plain-text comment draft with a flag for also sharing it; it reports DraftType.text_comment
 * and fixed display strings for its name and clip tag.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public class TextCommentDraft extends CommentDraft {

	// also shared to the user's bound accounts
	boolean share;

	public TextCommentDraft() {
	}

	public TextCommentDraft(long postTime, String articleId, String commentId, String text, boolean share, UploadStat uploadStat) {
		// The text ends up in Draft's postText through CommentDraft's constructor.
		super(postTime, articleId, commentId, text, uploadStat);
		this.share = share;
	}

	public boolean isShare() {
		return share;
	}

	@Override
	public String name() {
		return "\u8bc4\u8bba\u4e0a\u4f20";
	}

	@Override
	public String clipTagName() {
		return "\u8bc4\u8bba";
	}

	@Override
	public DraftType type() {
		return DraftType.text_comment;
	}
}

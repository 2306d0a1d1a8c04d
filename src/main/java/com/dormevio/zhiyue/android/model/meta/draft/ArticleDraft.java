package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * An article an admin is writing to publish in a column: its text, being written from postTime on.
 */
public class ArticleDraft {
	long postTime;
	String postText;
	UploadStat uploadStat;

	public ArticleDraft() {
	}

	public ArticleDraft(long postTime, String postText, UploadStat uploadStat) {
		this.postTime = postTime;
		this.postText = postText;
		this.uploadStat = uploadStat;
	}

	public String getPostText() {
		return postText;
	}
}

package com.dormevio.zhiyue.android.model.meta.draft;

import java.util.List;

/**
 * A community post being written or edited: its text and images, the accounts it goes to, and
 * the id of the post it edits ("" for a new one).
 */
public class PostDraft {
	long postTime;
	String targets;
	String postText;
	List<ImageDraftImpl> images;
	UploadStat uploadStat;
	String id;

	public PostDraft() {
	}

	public PostDraft(long postTime, String targets, String postText, List<ImageDraftImpl> images,
			UploadStat uploadStat, String id) {
		this.postTime = postTime;
		this.targets = targets;
		this.postText = postText;
		this.images = images;
		this.uploadStat = uploadStat;
		this.id = id;
	}
}

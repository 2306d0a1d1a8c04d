package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/**
 * A community post an admin publishes as an article of a column: its text and images, the column
 * and title chosen, and the post it comes from.
 */
public class ArticlePostDraft {
	long postTime;
	String postText;
	String clipId;
	String title;
	String contribId;
	List<ImageInfo> images;
	UploadStat uploadStat;

	public ArticlePostDraft() {
	}

	public ArticlePostDraft(long postTime, String postText, String clipId, String title, String contribId,
			List<ImageInfo> images, UploadStat uploadStat) {
		this.postTime = postTime;
		this.postText = postText;
		this.clipId = clipId;
		this.title = title;
		this.contribId = contribId;
		this.images = images;
		this.uploadStat = uploadStat;
	}

	public String getPostText() {
		return postText;
	}

	public String getClipId() {
		return clipId;
	}

	public String getTitle() {
		return title;
	}

	public List<ImageInfo> getImages() {
		return images;
	}
}

package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * 待上传的内容，按DraftType存为json
 */
public abstract class Draft {
	long postTime;
	String postText;
	UploadStat uploadStat;
	// why the last upload failed
	String reason;

	public Draft() {
	}

	public Draft(long postTime, String postText, UploadStat uploadStat) {
		this.postTime = postTime;
		this.postText = postText;
		this.uploadStat = uploadStat;
	}

	public String getPostText() {
		return postText;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getPostTime() {
		return postTime;
	}

	public UploadStat getUploadStat() {
		return uploadStat;
	}

	public void setUploadStat(UploadStat uploadStat) {
		this.uploadStat = uploadStat;
	}

	/** the text as the notification and the draft box show it: the post's text, else the draft's kind */
	public String viewPostText() {
		return postText == null || postText.trim().length() == 0 ? name() : postText;
	}

	public abstract String name();

	public abstract String clipTagName();

	public abstract DraftType type();

	// 没有图片的草稿为null
	public ImageResult imageResult() {
		return null;
	}
}

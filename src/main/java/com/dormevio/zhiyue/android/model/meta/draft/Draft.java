package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * 待上传的内容，按DraftType存为json
 */
public abstract class Draft {
	long postTime;
	String postText;
	UploadStat uploadStat;

	public Draft() {
	}

	public Draft(long postTime, String postText, UploadStat uploadStat) {
		this.postTime = postTime;
		this.postText = postText;
		this.uploadStat = uploadStat;
	}

	public abstract String name();

	public abstract String clipTagName();

	public abstract DraftType type();

	// 没有图片的草稿为null
	public ImageResult imageResult() {
		return null;
	}
}

/*
 * A video found in the body, with the id of its cover image and a valid flag, both fixed at
 * construction and read-only.
 */
package com.dormevio.zhiyue.android.model.meta.article;

/**
 * 正文里找到的视频及其封面图
 */
public class VideoHint {
	final String imageId;
	final boolean valid;

	public VideoHint(String imageId, boolean valid) {
		this.imageId = imageId;
		this.valid = valid;
	}

	public String getImageId() {
		return imageId;
	}

	public boolean isValid() {
		return valid;
	}
}

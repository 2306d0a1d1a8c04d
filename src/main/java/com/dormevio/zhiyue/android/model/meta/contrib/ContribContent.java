/*
 * Holds final references to a post's summary text, its cover image id and its image list;
 * ContribItem builds it with the first image's id as the cover.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/**
 * 帖子的正文：文字和图片
 */
public class ContribContent {
	final String summary;
	// 首图
	final String imageId;
	final List<ImageInfo> imageInfos;

	public ContribContent(String summary, String imageId, List<ImageInfo> imageInfos) {
		this.summary = summary;
		this.imageId = imageId;
		this.imageInfos = imageInfos;
	}

	public String getSummary() {
		return summary;
	}

	public String getImageId() {
		return imageId;
	}

	public List<ImageInfo> getImageInfos() {
		return imageInfos;
	}
}

/*
 * A headline entry: an item id, a title, a plain image id alongside a fuller ImageInfo, and a
 * VoArticleDetail.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class HeadLineBvo {
	String itemId;
	String imageId;
	String title;
	ImageInfo imageInfo;
	VoArticleDetail article;

	public String getItemId() {
		return itemId;
	}

	public String getImageId() {
		return imageId;
	}

	public String getTitle() {
		return title;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public VoArticleDetail getArticle() {
		return article;
	}
}

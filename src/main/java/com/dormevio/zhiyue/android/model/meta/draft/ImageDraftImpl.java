package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

/**
 * 草稿里的一张图：本地文件路径，或已上传的图片id
 */
public class ImageDraftImpl {
	String path;
	// degrees the image is to be turned by
	int rotate;
	boolean local;
	int width;
	int height;

	public ImageDraftImpl() {
	}

	public ImageDraftImpl(String path, int rotate, boolean local, int width, int height) {
		this.path = path;
		this.rotate = rotate;
		this.local = local;
		this.width = width;
		this.height = height;
	}

	/** an image on the server already */
	public ImageDraftImpl(ImageInfo imageInfo) {
		this(imageInfo.getImageId(), 0, false, imageInfo.getWidth(), imageInfo.getHeight());
	}

	public String getPath() {
		return path;
	}

	public int getRotate() {
		return rotate;
	}

	public boolean isLocal() {
		return local;
	}

	/** the image is on the server now, under imageId */
	public void setUploaded(String imageId) {
		this.path = imageId;
		this.local = false;
		this.rotate = 0;
	}
}

/*
 * An image id with its width and height, all settable. Width and height stay 0 until they are set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ImageInfo {
	String imageId;
	int width;
	int height;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}

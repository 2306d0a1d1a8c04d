/*
 * A draft's first image path, whether it is a local file, and the image count.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * 草稿的首图和图片数
 */
public class ImageResult {
	final String path;
	final boolean local;
	final int count;

	public ImageResult(String path, boolean local, int count) {
		this.path = path;
		this.local = local;
		this.count = count;
	}
}

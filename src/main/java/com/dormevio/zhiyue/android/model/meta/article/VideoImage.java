/*
 * The size a video takes in the body and its poster, fixed at construction. Width and height have
 * getters; the poster has none.
 */
package com.dormevio.zhiyue.android.model.meta.article;

/**
 * 视频在正文中占的大小和封面
 */
public class VideoImage {
	final int width;
	final int height;
	final String poster;

	public VideoImage(int width, int height, String poster) {
		this.width = width;
		this.height = height;
		this.poster = poster;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}

/*
 * One paragraph of a plain-text body, made of text and images. Each add returns this, so calls can
 * be chained.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 纯文本正文的一段：文字，或图片
 */
public class Paragraph {
	String text;
	/**
	 * Created once and never replaced. getImages returns this same list.
	 */
	final List<ImageInfo> images = new ArrayList<ImageInfo>();

	public Paragraph add(String s) {
		// The first string becomes the text and later ones are appended: add("a").add("b") gives
		// "ab". The text stays null until a string is added.
		text = text == null ? s : text + s;
		return this;
	}

	public Paragraph add(ImageInfo image) {
		images.add(image);
		return this;
	}

	public String getText() {
		return text;
	}

	public List<ImageInfo> getImages() {
		return images;
	}
}

/*
 * An article body in one of two forms. The constructor used decides which: one sets paragraphs and
 * leaves html null, the other sets html and leaves paragraphs null. getType(int) maps the server's
 * article type to a form, and only videoHint can change after construction.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.HashMap;
import java.util.List;

public class ArticleContent {

	public static enum Type {
		HTML, // 服务器给的html正文
		RAW_WITH_IMAGE // 纯文本分段，图片另附
	}

	// 文章类型0为html，其余按纯文本处理
	public static Type getType(int articleType) {
		// For example, 0 gives HTML, while 1 or -1 gives RAW_WITH_IMAGE.
		return articleType == 0 ? Type.HTML : Type.RAW_WITH_IMAGE;
	}

	final int length;
	final Type type;
	final String raw;
	final String summary;
	final HashMap<String, ImageInfo> imageInfos;
	final List<ImageInfo> images;
	// RAW_WITH_IMAGE
	final List<Paragraph> paragraphs;
	// HTML
	final String html;
	VideoHint videoHint;

	public ArticleContent(int length, Type type, String raw, String summary,
			HashMap<String, ImageInfo> imageInfos, List<Paragraph> paragraphs,
			List<ImageInfo> images) {
		this.length = length;
		this.type = type;
		this.raw = raw;
		this.summary = summary;
		this.imageInfos = imageInfos;
		this.paragraphs = paragraphs;
		// The type argument is stored as given; callers pass RAW_WITH_IMAGE with this constructor.
		this.html = null;
		this.images = images;
	}

	public ArticleContent(int length, Type type, String raw, String summary,
			HashMap<String, ImageInfo> imageInfos, String html,
			List<ImageInfo> images) {
		this.length = length;
		this.type = type;
		this.raw = raw;
		this.summary = summary;
		this.imageInfos = imageInfos;
		this.paragraphs = null;
		this.html = html;
		this.images = images;
	}

	public void setVideoHint(VideoHint videoHint) {
		this.videoHint = videoHint;
	}

	public Type getType() {
		return type;
	}

	// the text as the server gave it
	public String getRawText() {
		return raw;
	}

	public String getHtml() {
		return html;
	}

	public List<Paragraph> getParagraphs() {
		return paragraphs;
	}

	/**
	 * Returns the images list, not the imageInfos map.
	 */
	public List<ImageInfo> getImageInfos() {
		return images;
	}
}

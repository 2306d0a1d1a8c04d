package com.dormevio.zhiyue.android.utils.emoticon.meta;

/**
 * An emoticon of the input panel: the text it puts in a comment.
 */
public class Emoticon {

	String emoji;

	public Emoticon() {
	}

	public Emoticon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}

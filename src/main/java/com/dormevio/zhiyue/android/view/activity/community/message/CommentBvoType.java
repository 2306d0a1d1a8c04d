package com.dormevio.zhiyue.android.view.activity.community.message;

/**
 * The kinds of comments, by the type code the server gives them.
 */
public enum CommentBvoType {
	TEXT(0), VOICE(1);

	final int code;

	CommentBvoType(int code) {
		this.code = code;
	}

	/** TEXT for a code the app does not know */
	public static CommentBvoType getByCode(int code) {
		for (CommentBvoType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return TEXT;
	}
}

package com.dormevio.zhiyue.android.service;

/**
 * What a push is about, by the "type" the server gives it.
 */
public enum NoticeType {
	// a new article: aid
	ARTICLE(1),
	// a private message: taskid
	CHATTING(2),
	SYSTEM_MESSAGE(3),
	// a reply to the user's comment
	SYSTEM_COMMENT_REPLY(4),
	// comments and stars on the user's posts
	CONTRIB(5),
	// a message of a group the user is in: taskid
	GROUP_CHATTING_MESSAGE(6),
	// the account is banned: msg says why
	BAN(7);

	final int code;

	NoticeType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** null for a type the app does not know */
	public static NoticeType getNoticeType(int code) {
		for (NoticeType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return null;
	}
}

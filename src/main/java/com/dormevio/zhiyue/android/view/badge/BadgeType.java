package com.dormevio.zhiyue.android.view.badge;

/**
 * What a badge counts.
 */
public enum BadgeType {
	// the new messages of the user centre
	user_center,
	// the new comments and stars on the user's posts
	contrib_lable,
	// the unread private messages, in all and by conversation
	chatting,
	// the columns updated since the user last read them
	app_clips
}

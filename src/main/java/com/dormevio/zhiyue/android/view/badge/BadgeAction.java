package com.dormevio.zhiyue.android.view.badge;

/**
 * What a badge broadcast asks of the badges.
 */
public enum BadgeAction {
	// the count is now the one broadcast
	SET,
	// one conversation's count is gone (chatting, by id)
	CLEAR,
	// every badge goes until the next counts come
	RESET,
	// the count grows by the one broadcast
	INCREASE
}

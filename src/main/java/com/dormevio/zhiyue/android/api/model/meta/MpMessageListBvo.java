package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class MpMessageListBvo {
	// oldest first
	List<MpMessageBvo> items;
	// older messages are there before this id; blank: none
	String prev;
	// the newest message's id
	String next;
	// how many of them the user had not read
	int unread;

	public MpMessageListBvo() {
	}

	public MpMessageListBvo(List<MpMessageBvo> items, String prev, String next) {
		this.items = items;
		this.prev = prev;
		this.next = next;
	}

	public List<MpMessageBvo> getItems() {
		return items;
	}

	public String getPrev() {
		return prev;
	}

	public String getNext() {
		return next;
	}

	public int getUnread() {
		return unread;
	}
}

package com.dormevio.zhiyue.android.model.meta.personal;

import com.dormevio.zhiyue.android.model.meta.message.Message;

import java.util.List;

public class Message2MeListBvo {
	List<Message> items;
	// the offset of the next page; blank: no more
	String next;

	public List<Message> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}
}

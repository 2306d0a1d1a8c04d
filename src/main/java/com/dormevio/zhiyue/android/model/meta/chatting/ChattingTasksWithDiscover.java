/*
 * Holds a chat-session list plus discovered users; getItems creates an empty list on first call,
 * so it never returns null.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信会话列表，附带发现的用户
 */
public class ChattingTasksWithDiscover {
	List<ChattingTask> items;
	DiscoverUsers discover;

	public List<ChattingTask> getItems() {
		if (items == null) {
			items = new ArrayList<ChattingTask>();
		}
		return items;
	}
}

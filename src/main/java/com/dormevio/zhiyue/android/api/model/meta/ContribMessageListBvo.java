package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

/**
 * A page of the activity on the user's community posts: who replied to which post, what and when.
 */
public class ContribMessageListBvo {
	List<ContribMessageBvo> items;

	public static class ContribMessageBvo {
		String id;
		UserInfo user;
		String text;
		// seconds
		long time;
		// 0 unread, 1 read
		int read;
		ContribBvo contrib;

		public String getId() {
			return id;
		}

		public UserInfo getUser() {
			return user;
		}

		public String getText() {
			return text;
		}

		public long getTime() {
			return time;
		}

		public int getRead() {
			return read;
		}

		public void setRead(int read) {
			this.read = read;
		}

		public ContribBvo getContrib() {
			return contrib;
		}
	}

	public List<ContribMessageBvo> getItems() {
		return items;
	}
}

package com.dormevio.zhiyue.android.model.meta.chatting;

/**
 * 一个私信会话
 */
public class ChattingTask {

	// who the conversation is with
	public enum TaskType {
		USER, GROUP
	}

	/** the type of its ordinal; USER for one the app does not know */
	public static TaskType taskType(int type) {
		return type >= 0 && type < TaskType.values().length ? TaskType.values()[type] : TaskType.USER;
	}

	// the other user's id, or the group's
	String id;
	String name;
	// TaskType's ordinal
	int type;
	String avatar;
	// the messages the user has not read
	int unread;
	// what the last message says, and when (seconds)
	String last;
	long time;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getLast() {
		return last;
	}

	public long getTime() {
		return time;
	}

	/** a message of the conversation became its last one */
	public void setLastMessage(ChattingMessage message) {
		this.last = message.summary();
		this.time = message.getTime() / 1000;
	}
}

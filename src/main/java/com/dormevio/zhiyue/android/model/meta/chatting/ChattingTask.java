package com.dormevio.zhiyue.android.model.meta.chatting;

/**
 * 一个私信会话
 */
public class ChattingTask {

	// who the conversation is with
	public enum TaskType {
		USER
	}
	String id;
	String name;
}

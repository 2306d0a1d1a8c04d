package com.dormevio.zhiyue.android.model.meta.chatting;

/**
 * 一个私信会话
 */
public class ChattingTask {
	String id;
	String name;
}

package com.dormevio.zhiyue.android.model.meta.message;

/**
 * 发给用户的一条消息
 */
public class Message {
	String id;
	String msg;
}

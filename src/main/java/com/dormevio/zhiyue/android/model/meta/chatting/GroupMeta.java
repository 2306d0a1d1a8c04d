/*
 * A group chat's id and name, as two plain string fields.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

/**
 * 群聊
 */
public class GroupMeta {
	String id;
	String name;
}

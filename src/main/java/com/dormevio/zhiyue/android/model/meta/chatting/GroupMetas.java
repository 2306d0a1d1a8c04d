/*
 * Holds a list of GroupMeta under items, with no accessors.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import java.util.List;

public class GroupMetas {
	List<GroupMeta> items;
}

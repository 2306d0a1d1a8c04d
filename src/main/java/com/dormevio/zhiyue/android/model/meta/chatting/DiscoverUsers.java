/*
 * Wraps a list of UserInfo under items, with no accessors.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;

import java.util.List;

public class DiscoverUsers {
	List<UserInfo> items;
}

/*
 * Wraps a list of UserInfo. It is null until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class BlockedUserList {
	List<UserInfo> items;

	public List<UserInfo> getItems() {
		return items;
	}
}

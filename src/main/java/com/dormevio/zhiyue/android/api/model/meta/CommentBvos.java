/*
 * Wraps a list of CommentBvo. It is null until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class CommentBvos {
	List<CommentBvo> items;

	public List<CommentBvo> getItems() {
		return items;
	}
}

/*
 * Holds a page of CommentMessage entries as one list.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

import java.util.List;

public class CommentMessageListBvo {
	List<CommentMessage> items;
}

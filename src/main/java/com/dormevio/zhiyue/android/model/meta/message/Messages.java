/*
 * Wraps a list of Message under items, with no accessors.
 */
package com.dormevio.zhiyue.android.model.meta.message;

import java.util.List;

public class Messages {
	List<Message> items;
}

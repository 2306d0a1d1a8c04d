/*
 * Holds a single integer code, which is 0 until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class LikeResult {
	int code;

	public int getCode() {
		return code;
	}
}

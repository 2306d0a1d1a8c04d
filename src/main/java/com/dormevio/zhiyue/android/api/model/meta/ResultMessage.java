/*
 * Holds a single result code, read through getResult, 0 until filled.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ResultMessage {
	int result;

	public int getResult() {
		return result;
	}
}

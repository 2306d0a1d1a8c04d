/*
 * Holds a status code and a message, read through two getters.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class VoActionResult {
	int code;
	String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

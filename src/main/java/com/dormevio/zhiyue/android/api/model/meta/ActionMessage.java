/*
 * Holds an integer result code and a message, taken directly from arguments or copied from a
 * VoActionResult or an ArticleCommentResult, plus an optional extra string that can be set
 * afterwards.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ActionMessage {
	int code;
	String message;
	String extra;

	/**
	 * Leaves code at 0 and message and extra null.
	 */
	public ActionMessage() {
	}

	public ActionMessage(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public ActionMessage(VoActionResult result) {
		this.code = result.getCode();
		this.message = result.getMessage();
	}

	public ActionMessage(ArticleCommentResult result) {
		this.code = result.getCode();
		this.message = result.getMessage();
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}

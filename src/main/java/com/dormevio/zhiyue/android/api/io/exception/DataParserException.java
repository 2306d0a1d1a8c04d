/*
 * A checked exception carrying a message and, optionally, the cause behind it.
 */
package com.dormevio.zhiyue.android.api.io.exception;

public class DataParserException extends Exception {

	/**
	 * Fixed so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public DataParserException(String message) {
		super(message);
	}

	public DataParserException(String message, Throwable cause) {
		super(message, cause);
	}
}

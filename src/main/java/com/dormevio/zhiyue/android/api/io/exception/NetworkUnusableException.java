/*
 * A checked exception carrying a message and, optionally, the cause behind it.
 */
package com.dormevio.zhiyue.android.api.io.exception;

public class NetworkUnusableException extends Exception {

	/**
	 * Fixed so serialized forms stay compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	public NetworkUnusableException(String message) {
		super(message);
	}

	public NetworkUnusableException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Holds one HTTP reply. The status code and headers are fixed at construction. The text body,
 * bitmap and raw bytes are package-private and not final, so code in this package can set them,
 * and any left unset stays null.
 */
package com.dormevio.zhiyue.android.utils.http;

import android.graphics.Bitmap;

import org.apache.http.Header;

public class ServerResponse {
	final int code;
	final Header[] headers;
	String body;
	Bitmap bitmap;
	byte[] binary;

	ServerResponse(int code, Header[] headers) {
		this.code = code;
		this.headers = headers;
	}

	public int getCode() {
		return code;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public String getBody() {
		return body;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public byte[] getBinary() {
		return binary;
	}
}

/*
 * Lets a caller add authentication headers to a request before it is sent, using a signature
 * string.
 */
package com.dormevio.zhiyue.android.utils.http;

import org.apache.http.client.methods.HttpUriRequest;

public interface AuthHandler {
	
	public void handle(HttpUriRequest request, String sign);
	
}

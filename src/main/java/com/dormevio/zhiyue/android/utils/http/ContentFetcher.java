/*
 * Sends HTTP requests through HttpUtils and returns the result as a string, a parsed JSON value or
 * list, a bitmap, a byte array or streamed output. Every request is passed the same
 * SnsAuthHandler, built from the constructor's app, device, client version and portal values. The
 * constructor also fixes the user agent and an optional session digest. After each text fetch
 * whose URL begins with the API base URL, the vip response header updates the shared isVip and
 * isVipBaned flags. Callers can read or reset those flags from any thread.
 */
package com.dormevio.zhiyue.android.utils.http;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.UserAgentFormater;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;

public class ContentFetcher {

	final AuthHandler authHandler;
	final JsonParser jsonParser;
	/**
	 * Empty list that is passed in place of a null params argument.
	 */
	final ArrayList<NameValuePair> defaultParams = new ArrayList<NameValuePair>(
			0);
	final HttpUtils httpUtils;
	volatile AtomicBoolean isVip;
	volatile AtomicBoolean isVipBaned;

	public ContentFetcher(String app, String device, String version,
			String cuttVersion, String portal, JsonParser jsonParser,
			boolean isVip, boolean isVipBaned, String sign) {
		// The handler is given cuttVersion, not version. version is used only to build the user
		// agent.
		authHandler = new SnsAuthHandler(app, device, cuttVersion, portal);
		this.jsonParser = jsonParser;
		this.isVip = new AtomicBoolean(isVip);
		this.isVipBaned = new AtomicBoolean(isVipBaned);
		String userAgent = UserAgentFormater.format("" + app, version);
		String session = null;
		// Without a non-blank sign, no session is derived and HttpUtils receives null. Otherwise
		// the session is the MD5 digest, from getMD5Low, of the fixed host prefix followed by app,
		// device, user agent and sign, concatenated in that order.
		if (StringUtils.isNotBlank(sign)) {
			String sessionSource = "api.vendor.example" + app + device
					+ userAgent + sign;
			session = MD5String.getMD5Low(sessionSource);
		}
		httpUtils = new HttpUtils(userAgent, session);
	}

	public void resetUserAgent(String userAgent) {
		httpUtils.setUserAgent(userAgent);
	}

	public void setIsVip(boolean isVip) {
		this.isVip.set(isVip);
	}

	public boolean isVipBaned() {
		return isVipBaned.get();
	}

	/**
	 * Clears the banned flag only if it is set and leaves isVip alone. isVip stays false until a
	 * later response with vip 1 sets it.
	 */
	public void resetVipBined() {
		isVipBaned.compareAndSet(true, false);
	}

	public String getContent(ZhiyueUrl.Url url, List<NameValuePair> params,
			boolean isPost) throws HttpException {
		return getContent(url.getUrl1(), params, isPost);
	}

	/**
	 * Both JSON helpers fetch the body through getContent, so a call to the API base URL also
	 * updates the VIP flags before the body is parsed.
	 */
	public <T> List<T> getArray(ZhiyueUrl.Url url, List<NameValuePair> params,
			boolean isPost, Class<T> type) throws HttpException,
			DataParserException {
		String jsonString = getContent(url, params, isPost);
		return jsonParser.getArray(jsonString, type);
	}

	public <T> T getValue(ZhiyueUrl.Url url, List<NameValuePair> params,
			boolean isPost, Class<T> type) throws HttpException,
			DataParserException {
		String jsonString = getContent(url, params, isPost);
		return jsonParser.getValue(jsonString, type);
	}

	public String getContent(String url, List<NameValuePair> params,
			boolean isPost) throws HttpException {
		ServerResponse serverResponse = httpUtils.fetch(url,
				params != null ? params : defaultParams, isPost, authHandler);
		// Only responses from the API base URL change VIP state. Uploads, posted streams, bitmaps
		// and binary downloads never touch it.
		if (url.startsWith(ZhiyueUrl.baseUrl())) {
			resetVip(serverResponse);
		}
		return serverResponse.getBody();
	}

	public String uploadAudio(ZhiyueUrl.Url url, List<NameValuePair> params)
			throws HttpException {
		return uploadAudio(url.getUrl1(), params);
	}

	public String uploadAudio(String url, List<NameValuePair> params)
			throws HttpException {
		ServerResponse serverResponse = httpUtils.uploadAudio(url,
				params != null ? params : defaultParams, authHandler);
		return serverResponse.getBody();
	}

	public String uploadImage(ZhiyueUrl.Url url, List<NameValuePair> params)
			throws HttpException {
		return uploadImage(url.getUrl1(), params != null ? params
				: defaultParams);
	}

	public String uploadImage(String url, List<NameValuePair> params)
			throws HttpException {
		ServerResponse serverResponse = httpUtils.uploadImage(url,
				params != null ? params : defaultParams, authHandler);
		return serverResponse.getBody();
	}

	public String postStream(ZhiyueUrl.Url url, List<NameValuePair> params,
			InputStream stream) throws HttpException {
		return postStream(url.getUrl1(), params, stream);
	}

	public String postStream(String url, List<NameValuePair> params,
			InputStream inputStream) throws HttpException {
		// Unlike the other calls, params is passed on as given, and null is passed for the two
		// arguments that follow it.
		ServerResponse serverResponse = httpUtils.postStream(url, params, null,
				null, authHandler, inputStream);
		return serverResponse.getBody();
	}

	public Bitmap getBitmap(ZhiyueUrl.Url url) throws HttpException {
		return getBitmap(url.getUrl1());
	}

	public Bitmap getBitmap(String url) throws HttpException {
		ServerResponse serverResponse = httpUtils
				.fetchBitmap(url, authHandler);
		return serverResponse.getBitmap();
	}

	public boolean getStream(String url, OutputStream outputStream,
			HttpUtils.GetStreamCallback callback) throws HttpException {
		ServerResponse serverResponse = httpUtils.fetchStream(url, authHandler,
				outputStream, callback);
		// Returns true only for status 200. Any other status gives false rather than an exception,
		// although fetchStream itself may still throw HttpException.
		return serverResponse.getCode() == HttpStatus.SC_OK;
	}

	public byte[] getBinary(String url) throws HttpException {
		ServerResponse serverResponse = httpUtils.fetchBinary(url, authHandler);
		return serverResponse.getBinary();
	}

	public byte[] getBinary(ZhiyueUrl.Url url) throws HttpException {
		ServerResponse serverResponse = httpUtils.fetchBinary(url.getUrl1(),
				authHandler);
		return serverResponse.getBinary();
	}

	// Updates the VIP flags from the "vip" response header; losing VIP marks the user as banned
	private void resetVip(ServerResponse serverResponse) {
		// A null response, or one without headers, is treated like a missing vip header and falls
		// through to the downgrade below.
		if (serverResponse != null) {
			Header[] headers = serverResponse.getHeaders();
			if (headers != null) {
				for (Header header : headers) {
					String name = header.getName();
					String value = header.getValue();
					// The header name is matched ignoring case, and only the first vip header is
					// examined. A value of 1 turns VIP on and leaves the banned flag untouched,
					// while any other value ends the search.
					if (name.equalsIgnoreCase("vip")) {
						if (value.equalsIgnoreCase("1")) {
							isVip.compareAndSet(false, true);
							return;
						}
						break;
					}
				}
			}
		}
		// Reached whenever VIP was not confirmed. For example, if isVip is true and the response
		// carries vip 0, isVip becomes false and isVipBaned becomes true. If isVip was already
		// false, neither flag changes.
		if (isVip.compareAndSet(true, false)) {
			isVipBaned.compareAndSet(false, true);
		}
	}
}

/*
 * Sends GET, form POST, multipart and streamed POST requests through one pooled HttpClient with
 * 30-second timeouts. Each request first passes prepare, where the optional AuthHandler gets the
 * session; the body is then read by text as a UTF-8 string, by fetchBinary as bytes, or by
 * fetchStream into the caller's stream. I/O failures come out as HttpException with the method and
 * url, while a non-200 status is only recorded in ServerResponse for the caller to check.
 */
package com.dormevio.zhiyue.android.utils.http;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * The app's HTTP client: every request carries the User-Agent and the headers of the AuthHandler.
 */
public class HttpUtils {

	public interface GetStreamCallback {
	}

	/**
	 * Milliseconds, used for both the connect and the socket timeout.
	 */
	static final int TIMEOUT = 30000;

	// http only: Android's own org.apache.http.conn.ssl classes shadow the ones HttpClient's ssl
	// socket factory needs
	final CloseableHttpClient client = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build())
			.build();
	/**
	 * Volatile because setUserAgent may run while other threads are sending.
	 */
	volatile String userAgent;
	final String session;

	public HttpUtils(String userAgent, String session) {
		this.userAgent = userAgent;
		this.session = session;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public ServerResponse fetch(String url, List<NameValuePair> params, boolean isPost, AuthHandler authHandler)
			throws HttpException {
		if (!isPost) {
			// GET puts the parameters in the query string; POST sends them as a UTF-8 form body.
			return text(new HttpGet(withQuery(url, params)), authHandler);
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
		return text(post, authHandler);
	}

	// the comment audio is sent under "data", the chat audio under "file"
	public ServerResponse uploadAudio(String url, List<NameValuePair> params, AuthHandler authHandler)
			throws HttpException {
		// Both names are file fields, so whichever one the caller uses is read as a path and sent
		// as an AMR file; other parameters become text parts.
		return multipart(url, params, ContentType.create("audio/amr"), authHandler, "data", "file");
	}

	public ServerResponse uploadImage(String url, List<NameValuePair> params, AuthHandler authHandler)
			throws HttpException {
		return multipart(url, params, ContentType.create("image/jpeg"), authHandler, "file");
	}

	private ServerResponse multipart(String url, List<NameValuePair> params, ContentType fileType,
			AuthHandler authHandler, String... fileParams) throws HttpException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (NameValuePair pair : params) {
			// A name matching a file field has its value taken as a local file path, and the
			// part's file name is that file's name.
			if (Arrays.asList(fileParams).contains(pair.getName())) {
				File file = new File(pair.getValue());
				builder.addBinaryBody(pair.getName(), file, fileType, file.getName());
			} else {
				// Text parts declare UTF-8 so non-ASCII values arrive intact.
				builder.addTextBody(pair.getName(), pair.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8));
			}
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		return text(post, authHandler);
	}

	public ServerResponse postStream(String url, List<NameValuePair> params, String contentType, String fileName,
			AuthHandler authHandler, InputStream body) throws HttpException {
		// The body is the stream, so the parameters can only go in the query string.
		HttpPost post = new HttpPost(withQuery(url, params));
		post.setEntity(new InputStreamEntity(body,
				contentType != null ? ContentType.create(contentType) : ContentType.APPLICATION_OCTET_STREAM));
		return text(post, authHandler);
	}

	public ServerResponse fetchBitmap(String url, AuthHandler authHandler) throws HttpException {
		ServerResponse response = fetchBinary(url, authHandler);
		// Decoded only for a 200 with a body; otherwise bitmap stays unset and the caller checks
		// the code, and undecodable bytes leave it null.
		if (response.binary != null && response.code == 200) {
			response.bitmap = BitmapFactory.decodeByteArray(response.binary, 0, response.binary.length);
		}
		return response;
	}

	public ServerResponse fetchBinary(String url, AuthHandler authHandler) throws HttpException {
		HttpUriRequest request = prepare(new HttpGet(url), authHandler);
		try {
			HttpResponse httpResponse = client.execute(request);
			ServerResponse response = new ServerResponse(httpResponse.getStatusLine().getStatusCode(),
					httpResponse.getAllHeaders());
			HttpEntity entity = httpResponse.getEntity();
			// The whole body is read into memory.
			response.binary = entity == null ? null : EntityUtils.toByteArray(entity);
			return response;
		} catch (IOException e) {
			throw new HttpException("GET " + url + " failed", e);
		}
	}

	public ServerResponse fetchStream(String url, AuthHandler authHandler, OutputStream out,
			GetStreamCallback callback) throws HttpException {
		HttpUriRequest request = prepare(new HttpGet(url), authHandler);
		try {
			HttpResponse httpResponse = client.execute(request);
			ServerResponse response = new ServerResponse(httpResponse.getStatusLine().getStatusCode(),
					httpResponse.getAllHeaders());
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				// The body is copied into the caller's stream, which is left open here.
				entity.writeTo(out);
			}
			return response;
		} catch (IOException e) {
			throw new HttpException("GET " + url + " failed", e);
		}
	}

	private ServerResponse text(HttpUriRequest request, AuthHandler authHandler) throws HttpException {
		// prepare changes the request in place, so its return value is not needed.
		prepare(request, authHandler);
		try {
			HttpResponse httpResponse = client.execute(request);
			ServerResponse response = new ServerResponse(httpResponse.getStatusLine().getStatusCode(),
					httpResponse.getAllHeaders());
			HttpEntity entity = httpResponse.getEntity();
			// A charset given in the response's Content-Type wins; UTF-8 is only the fallback.
			response.body = entity == null ? null : EntityUtils.toString(entity, StandardCharsets.UTF_8);
			return response;
		} catch (IOException e) {
			throw new HttpException(request.getMethod() + " " + request.getURI() + " failed", e);
		}
	}

	private HttpUriRequest prepare(HttpUriRequest request, AuthHandler authHandler) {
		// setHeader replaces any User-Agent already on the request.
		request.setHeader("User-Agent", userAgent);
		if (authHandler != null) {
			authHandler.handle(request, session);
		}
		return request;
	}

	private static String withQuery(String url, List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		// Appends with & when the url already has a query, e.g. /p?a=1 with b=2 gives /p?a=1&b=2;
		// values are URL-encoded as UTF-8.
		return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, StandardCharsets.UTF_8);
	}
}

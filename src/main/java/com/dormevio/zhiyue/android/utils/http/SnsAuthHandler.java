/*
 * Adds identifying headers to every outgoing request: app, device and ver always, and portal and
 * Sign only when their values are not blank.
 */
package com.dormevio.zhiyue.android.utils.http;

import com.dormevio.zhiyue.android.utils.StringUtils;

import org.apache.http.client.methods.HttpUriRequest;

public class SnsAuthHandler implements AuthHandler {
	private String app;
	private String device;
	private String ver;
	private String portal;

	public SnsAuthHandler(String app, String device, String ver,
			String portal) {
		super();
		this.app = app;
		this.device = device;
		this.ver = ver;
		this.portal = portal;
	}
	
	public void handle(HttpUriRequest request, String sign) {
		request.addHeader("app", app);
		request.addHeader("device", device);
		request.addHeader("ver", ver);

		if (StringUtils.isNotBlank(portal)) {
			request.addHeader("portal", portal);
		}
		// A blank sign adds no Sign header, so the request is sent without a signature.
		if (StringUtils.isNotBlank(sign))
			request.addHeader("Sign", sign);
	}
}

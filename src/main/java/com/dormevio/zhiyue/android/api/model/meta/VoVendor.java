package com.dormevio.zhiyue.android.api.model.meta;

/**
 * A third-party account (SNS) the user can bind: its id, its name, the address that binds it,
 * whether it is bound, and whether that address needs the app's cookie.
 */
public class VoVendor {
	String id;
	String name;
	String url;
	int bind;
	int cookie;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getBind() {
		return bind;
	}

	public int getCookie() {
		return cookie;
	}
}

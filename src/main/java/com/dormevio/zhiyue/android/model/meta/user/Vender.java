/*
 * Wraps a VoVendor, a third-party account, passing on its name and url and turning its cookie and
 * bind flags into booleans.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.VoVendor;

/**
 * 第三方账号
 */
public class Vender {

	public static final String SINA_WEIBO_TAG = "sina";
	public static final String TENGXUN_WEIBO_TAG = "qqweibo";
	public static final String QQ_TAG = "qq";
	public static final String RENREN_TAG = "renren";

	final VoVendor vendor;

	public Vender(VoVendor vendor) {
		this.vendor = vendor;
	}

	public String getName() {
		return vendor.getName();
	}

	public String getUrl() {
		return vendor.getUrl();
	}

	public boolean needCookie() {
		// Only the value 1 counts as true; 0 or any other value means false.
		return vendor.getCookie() == 1;
	}

	public boolean isBinded() {
		return vendor.getBind() == 1;
	}
}

/*
 * A token and a key as strings, with getters and no setters.
 */
package com.dormevio.zhiyue.android.model.meta.image;

/**
 * 七牛上传的凭证
 */
public class QiniuMeta {
	String token;
	String key;

	public String getToken() {
		return token;
	}

	public String getKey() {
		return key;
	}
}

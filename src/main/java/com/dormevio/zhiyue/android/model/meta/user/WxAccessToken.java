/*
 * Holds the access token, its lifetime, refresh token and openid.
 */
package com.dormevio.zhiyue.android.model.meta.user;

/**
 * 微信OAuth的access_token回复，字段名即微信的json键
 */
public class WxAccessToken {
	String access_token;
	long expires_in;
	String refresh_token;
	String openid;
}

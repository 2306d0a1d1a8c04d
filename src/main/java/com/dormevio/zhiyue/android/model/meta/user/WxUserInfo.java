/*
 * Holds a user's openid, nickname and avatar image address.
 */
package com.dormevio.zhiyue.android.model.meta.user;

/**
 * 微信的用户信息，字段名即微信的json键
 */
public class WxUserInfo {
	String openid;
	String nickname;
	String headimgurl;
}

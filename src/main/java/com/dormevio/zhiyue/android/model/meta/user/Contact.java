/*
 * Keeps a user's id, name, address and phone; only the id has a getter.
 */
package com.dormevio.zhiyue.android.model.meta.user;

/**
 * 用户的联系方式
 */
public class Contact {
	String userId;
	String name;
	String address;
	String phone;

	public String getUserId() {
		return userId;
	}
}

/*
 * A shop owner's contact details: name, memo, tel, qq, address and email, plus the owner's user
 * record, each read through a getter with no setters.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;

/**
 * 店主的联系方式
 */
public class OrderOwnerMeta {
	String name;
	String memo;
	String tel;
	String qq;
	String address;
	String email;
	UserInfo user;

	public String getName() {
		return name;
	}

	public String getMemo() {
		return memo;
	}

	public String getTel() {
		return tel;
	}

	public String getQq() {
		return qq;
	}

	public String getAddress() {
		return address;
	}

	public String getEmail() {
		return email;
	}

	public UserInfo getUser() {
		return user;
	}
}

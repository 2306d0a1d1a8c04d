package com.dormevio.zhiyue.android.api.model.meta;

public class UserInfo {
	String userId;
	String name;
	String avatar;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}
}

/*
 * A shop member: user id, name, avatar and join time, which getTime returns in seconds as stored.
 */
package com.dormevio.zhiyue.android.model.meta.order;

/**
 * 店铺的会员
 */
public class OrderMemberMeta {
	String userId;
	String name;
	String avatar;
	// when they joined, in seconds
	long time;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getTime() {
		return time;
	}
}

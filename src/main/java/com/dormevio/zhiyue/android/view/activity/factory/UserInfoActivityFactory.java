package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.vip.UserInfoActivity;

/**
 * Opens another user's profile and reads what it was opened with: the user's id, and what is
 * known of them already (shown until the server's answer comes).
 */
public class UserInfoActivityFactory {

	static final String USER_ID = "userId";
	static final String AVATAR = "avatar";
	static final String USER_NAME = "userName";
	static final String REGION_NAME = "regionName";
	static final String ADDR = "addr";
	static final String SEND_AS_FINISH = "sendAsFinish";

	/** sendAsFinish: the profile was opened from a chat with the user, which "send" goes back to */
	public static void start(Context context, String userId, boolean sendAsFinish) {
		start(context, userId, null, null, sendAsFinish);
	}

	public static void start(Context context, String userId, String avatar, String userName, boolean sendAsFinish) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(AVATAR, avatar);
		intent.putExtra(USER_NAME, userName);
		intent.putExtra(SEND_AS_FINISH, sendAsFinish);
		context.startActivity(intent);
	}

	public static String getUserId(Intent intent) {
		return intent.getStringExtra(USER_ID);
	}

	public static String getAvatar(Intent intent) {
		return intent.getStringExtra(AVATAR);
	}

	public static String getUserName(Intent intent) {
		return intent.getStringExtra(USER_NAME);
	}

	public static String getRegionname(Intent intent) {
		return intent.getStringExtra(REGION_NAME);
	}

	public static String getAddr(Intent intent) {
		return intent.getStringExtra(ADDR);
	}

	public static boolean getSendAsFinish(Intent intent) {
		return intent.getBooleanExtra(SEND_AS_FINISH, false);
	}
}

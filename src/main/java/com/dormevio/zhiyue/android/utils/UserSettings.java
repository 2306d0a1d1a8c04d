package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings kept between runs, in SharedPreferences.
 */
public class UserSettings {

	final SharedPreferences preferences;

	public UserSettings(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return preferences.getString("userId", null);
	}

	public void setUserId(String userId) {
		preferences.edit().putString("userId", userId).commit();
	}

	public String getHost() {
		return preferences.getString("host", null);
	}

	public void setHost(String host) {
		preferences.edit().putString("host", host).commit();
	}

	public String getAppCount(String userId) {
		return preferences.getString("appCount_" + userId, null);
	}

	public void setAppCount(String userId, String appCount) {
		preferences.edit().putString("appCount_" + userId, appCount).commit();
	}

	public String getModifiedClips(String userId) {
		return preferences.getString("modifiedClips_" + userId, null);
	}

	public void setModifiedClips(String userId, String modifiedClips) {
		preferences.edit().putString("modifiedClips_" + userId, modifiedClips).commit();
	}

	public String getPostTargets(String userId) {
		return preferences.getString("postTargets_" + userId, null);
	}

	public void setPostTargets(String userId, String targets) {
		preferences.edit().putString("postTargets_" + userId, targets).commit();
	}

	public void setVip(boolean vip) {
		preferences.edit().putBoolean("vip", vip).commit();
	}

	public long getLastChattingTime() {
		return preferences.getLong("lastChattingTime", 0);
	}

	public void setLastChattingTime(long time) {
		preferences.edit().putLong("lastChattingTime", time).commit();
	}

	// the article font size, as FontsizeDialog names it
	public String getArticleFontSize() {
		return preferences.getString("articleFontSize", null);
	}

	public void setArticleFontSize(String fontSize) {
		preferences.edit().putString("articleFontSize", fontSize).commit();
	}
}

/*
 * Reads and writes the app's settings in one named, private SharedPreferences file. Each setting
 * is one key. Settings that belong to a user, phone or task put that id after a fixed prefix and
 * an underscore, so several users keep separate values in the same file. Every setter calls
 * commit(), which writes on the calling thread and waits for the disk. Getters fall back to a
 * default when a key is absent: null for most strings, "" for the push ids, 0 for times, and a
 * stated boolean.
 */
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

	/**
	 * User "42" gives the key "appCount_42". A null userId gives "appCount_null".
	 */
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

	/**
	 * The vip flag is written here but has no getter in this class.
	 */
	public void setVip(boolean vip) {
		preferences.edit().putBoolean("vip", vip).commit();
	}

	public long getLastChattingTime() {
		return preferences.getLong("lastChattingTime", 0);
	}

	public void setLastChattingTime(long time) {
		preferences.edit().putLong("lastChattingTime", time).commit();
	}

	// the push client ids last sent to the server ("" before the first), and when
	public String getLastCid() {
		// "" is returned until the first id is stored.
		return preferences.getString("lastCid", "");
	}

	public void setLastCid(String cid) {
		preferences.edit().putString("lastCid", cid).commit();
	}

	public long getLastCidCommiteTime() {
		// The stored key is "lastCidCommitTime", spelled differently from the method name. Keep
		// the key as it is, or saved values are lost.
		return preferences.getLong("lastCidCommitTime", 0);
	}

	public void setLastCidCommiteTime(long time) {
		preferences.edit().putLong("lastCidCommitTime", time).commit();
	}

	public String getLastBaiduCid() {
		return preferences.getString("lastBaiduCid", "");
	}

	public void setLastBaiduCid(String cid) {
		preferences.edit().putString("lastBaiduCid", cid).commit();
	}

	// whether the user has opened the conversation before
	public boolean isTaskVisit(String taskId) {
		return preferences.getBoolean("taskVisit_" + taskId, false);
	}

	public void setTaskVisit(String taskId) {
		preferences.edit().putBoolean("taskVisit_" + taskId, true).commit();
	}

	// the article font size, as FontsizeDialog names it
	public String getArticleFontSize() {
		return preferences.getString("articleFontSize", null);
	}

	public void setArticleFontSize(String fontSize) {
		preferences.edit().putString("articleFontSize", fontSize).commit();
	}

	// read mode: one of the network_saving list's values
	public String getReadMode() {
		// "normal" is returned until a mode is chosen.
		return preferences.getString("readMode", "normal");
	}

	public void setReadMode(String readMode) {
		preferences.edit().putString("readMode", readMode).commit();
	}

	public boolean isAutoShareLike() {
		return preferences.getBoolean("autoShareLike", false);
	}

	public void setAutoShareLike(boolean autoShare) {
		preferences.edit().putBoolean("autoShareLike", autoShare).commit();
	}

	// download more articles ahead only on Wi-Fi
	public boolean isGetMoreByWifi() {
		return preferences.getBoolean("getMoreByWifi", false);
	}

	public void setGetMoreByWifi(boolean getMoreByWifi) {
		preferences.edit().putBoolean("getMoreByWifi", getMoreByWifi).commit();
	}

	// whether the next start checks for a new version by itself
	public boolean isNeedCheckUpdate() {
		// The default is true, so the check runs until it is turned off.
		return preferences.getBoolean("needCheckUpdate", true);
	}

	public void setNeedCheckUpdate(boolean needCheckUpdate) {
		preferences.edit().putBoolean("needCheckUpdate", needCheckUpdate).commit();
	}

	// when an SMS code was last sent to the phone
	public long getLastSms(String phone) {
		// Keyed by phone number: 0 means no code is recorded for that number.
		return preferences.getLong("lastSms_" + phone, 0);
	}

	public void setLastSms(String phone, long time) {
		preferences.edit().putLong("lastSms_" + phone, time).commit();
	}

	// the user's description not yet saved on the server
	public String getUserDesc(String userId) {
		return preferences.getString("userDesc_" + userId, null);
	}

	public void setUserDesc(String userId, String desc) {
		preferences.edit().putString("userDesc_" + userId, desc).commit();
	}

	// the notices are on unless the user turned them off
	public boolean getBoolNoticeSetting(String userId, String key) {
		// Notices default to on when no value is stored.
		return getBoolNoticeSetting(userId, key, true);
	}

	public boolean getBoolNoticeSetting(String userId, String key, boolean defaultValue) {
		// The key is "notice_" + key + "_" + userId: key "reply" and user "42" give
		// "notice_reply_42".
		return preferences.getBoolean("notice_" + key + "_" + userId, defaultValue);
	}

	public void setBoolNoticeSetting(String userId, String key, boolean value) {
		preferences.edit().putBoolean("notice_" + key + "_" + userId, value).commit();
	}
}

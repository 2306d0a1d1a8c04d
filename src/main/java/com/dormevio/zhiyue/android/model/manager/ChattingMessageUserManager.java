/*
 * Hands out one ChattingMessageManagers per user id, creating it on the first request and
 * returning the same instance afterwards, so every caller shares that user's conversations.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

import java.util.HashMap;
import java.util.Map;

public class ChattingMessageUserManager {

	final ZhiyueApi api;
	final QiniuUploadManager qiniuUploadManager;
	final String audioDir;
	final String imageDir;
	// by user id
	final Map<String, ChattingMessageManagers> managers = new HashMap<String, ChattingMessageManagers>();

	public ChattingMessageUserManager(ZhiyueApi api, QiniuUploadManager qiniuUploadManager, String audioDir,
			String imageDir) {
		this.api = api;
		this.qiniuUploadManager = qiniuUploadManager;
		this.audioDir = audioDir;
		this.imageDir = imageDir;
	}

	/** the conversations of the user */
	public synchronized ChattingMessageManagers getManagers(String userId) {
		// The method is synchronized, so two threads asking for a new user at once still end up
		// with one shared instance.
		ChattingMessageManagers userManagers = managers.get(userId);
		if (userManagers == null) {
			userManagers = new ChattingMessageManagers(api, qiniuUploadManager, userId);
			managers.put(userId, userManagers);
		}
		return userManagers;
	}
}

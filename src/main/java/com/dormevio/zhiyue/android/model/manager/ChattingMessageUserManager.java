package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

public class ChattingMessageUserManager {

	final ZhiyueApi api;
	final QiniuUploadManager qiniuUploadManager;
	final String audioDir;
	final String imageDir;

	public ChattingMessageUserManager(ZhiyueApi api, QiniuUploadManager qiniuUploadManager, String audioDir,
			String imageDir) {
		this.api = api;
		this.qiniuUploadManager = qiniuUploadManager;
		this.audioDir = audioDir;
		this.imageDir = imageDir;
	}
}

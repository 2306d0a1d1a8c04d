package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

import java.util.HashSet;

/**
 * The ids of the articles whose comments the current user reads newest first.
 */
public class MyArticleReverseManager {

	final ZhiyueApi api;
	final UserManager userManager;
	HashSet<String> articleReverse;

	public MyArticleReverseManager(ZhiyueApi api, UserManager userManager) {
		this.api = api;
		this.userManager = userManager;
	}

	// forgets the set held for the previous user
	public synchronized void clear() {
		articleReverse = null;
	}
}

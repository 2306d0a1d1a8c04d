package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.user.User;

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

	public synchronized boolean isArticleReverse(String articleId) {
		return load().contains(articleId);
	}

	public synchronized void setArticleReverse(String articleId) {
		load().add(articleId);
	}

	public synchronized void resetArticleReverse(String articleId) {
		load().remove(articleId);
	}

	// keeps the set for the user, for the next run
	public synchronized void saveMyArticleReverse() {
		api.storeUserArticleReverse(userId(), load());
	}

	// the set of the current user, read from the store on first use
	private HashSet<String> load() {
		if (articleReverse == null) {
			try {
				articleReverse = api.getUserArticleReverse(userId());
			} catch (Exception e) {
				articleReverse = null;
			}
			if (articleReverse == null) {
				articleReverse = new HashSet<String>();
			}
		}
		return articleReverse;
	}

	private String userId() {
		User user = userManager.getUser();
		return user == null ? null : user.getId();
	}
}

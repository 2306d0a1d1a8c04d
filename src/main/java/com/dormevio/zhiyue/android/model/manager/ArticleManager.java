package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;

public class ArticleManager {

	final ZhiyueApi api;

	public ArticleManager(ZhiyueApi api) {
		this.api = api;
	}

	// the user's own mark on the article (1 liked, -1 disliked, 0 none); the article's counts stay as they are
	public static void setUserLikedOnly(Article article, int liked) {
		UserStat userStat = article.getUserStat();
		if (userStat == null) {
			article.setUserStat(new UserStat(liked, false, false));
		} else {
			userStat.setLiked(liked);
		}
	}
}

package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;

public class ArticleManager {

	final ZhiyueApi api;

	public ArticleManager(ZhiyueApi api) {
		this.api = api;
	}

	// the user's own mark on the article (1 liked, -1 disliked, 0 none), and the like count as the server
	// counts it with that mark: the user's like is in it or not
	public static void setUserLikedOnly(Article article, int liked) {
		UserStat userStat = article.getUserStat();
		int before = userStat == null ? 0 : userStat.getLiked();
		if (userStat == null) {
			article.setUserStat(new UserStat(liked, false, false));
		} else {
			userStat.setLiked(liked);
		}
		ArticleStat stat = article.getStat();
		if (stat != null) {
			stat.setLikeCount(stat.getLikeCount() + (liked == 1 ? 1 : 0) - (before == 1 ? 1 : 0));
		}
	}
}

package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * Fetches a pushed article, as the server's JSON, for its notification to open.
 */
public class ArticleInfoLoader {

	final ZhiyueModel model;

	public ArticleInfoLoader(ZhiyueModel model) {
		this.model = model;
	}

	/** null when it can't be had */
	public String getArticleJson(String articleId) {
		try {
			String json = model.getArticleDetailJSONFromId(articleId);
			return StringUtils.isBlank(json) ? null : json;
		} catch (Exception e) {
			Log.e("ArticleInfoLoader", "article " + articleId + " not fetched", e);
			return null;
		}
	}
}

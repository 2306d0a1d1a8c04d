package com.dormevio.zhiyue.android.utils;

import android.app.Activity;

// TEMPORARY: replaced by issue 8's
public class ArticleJumper {
	public ArticleJumper(Activity activity) {
	}

	public void gotoArticleAction(String articleId) {
	}
}

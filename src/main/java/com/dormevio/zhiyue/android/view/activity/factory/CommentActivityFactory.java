package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.CommentActivity;

/**
 * Opens all the comments of an article; the screen hands back the comments when new ones were posted.
 */
public class CommentActivityFactory {

	static final String ARTICLE_ID = "articleId";

	public static void startForResult(Activity activity, String articleId, int requestCode) {
		Intent intent = new Intent(activity, CommentActivity.class);
		intent.putExtra(ARTICLE_ID, articleId);
		activity.startActivityForResult(intent, requestCode);
	}

	public static String getInputArticleId(Intent intent) {
		return intent.getStringExtra(ARTICLE_ID);
	}
}

package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;

/**
 * What the head of an article page shows: title, time and source, and the creator if a user wrote it.
 */
public interface ArticleMeta {

	long getArticleTime();

	String getTitle();

	String getSourceName();

	UserInfo getCreator();
}

package com.dormevio.zhiyue.android.view.activity.article;

/**
 * The page of an article of a column (ArticleActivityFactory opens it).
 */
public class ArticleActivity extends ArticleActivityBase {
}

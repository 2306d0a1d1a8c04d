/*
 * Article text that can be edited again: item id, title and text, with no accessors.
 */
package com.dormevio.zhiyue.android.model.meta.article;

/**
 * 可再编辑的文章文字
 */
public class ArticleEditText {
	String itemId;
	String title;
	String text;
}

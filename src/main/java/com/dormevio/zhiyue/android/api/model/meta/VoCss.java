/*
 * Holds one string named article, returned unchanged by getArticle.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class VoCss {
	String article;

	public String getArticle() {
		return article;
	}
}

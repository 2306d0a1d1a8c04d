/*
 * A subclass of ArticleBvo that declares no members of its own.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class VoArticleDetail extends ArticleBvo {
}

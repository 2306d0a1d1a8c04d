package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class RelatedArticleList {
	List<RelatedArticle> items;
}

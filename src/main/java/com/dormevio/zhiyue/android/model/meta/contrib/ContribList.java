package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区的帖子列表
 */
public class ContribList extends ArrayList<ContribItem> {

	public ContribList(ContribWithUserBvo bvo, HtmlParserImpl htmlParser, int maxArticleImageWidth) {
		List<ContribBvo> items = bvo.getItems();
		if (items != null) {
			for (ContribBvo item : items) {
				add(new ContribItem(item));
			}
		}
	}
}

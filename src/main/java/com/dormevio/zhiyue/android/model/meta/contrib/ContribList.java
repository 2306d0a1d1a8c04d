package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区的帖子列表
 */
public class ContribList extends ArrayList<ContribItem> {
	// the new comments, replies and stars on the user's posts, as the server counted them
	MyFeedback counts;

	public ContribList(ContribWithUserBvo bvo, HtmlParserImpl htmlParser, int maxArticleImageWidth) {
		this.counts = bvo.getCounts();
		List<ContribBvo> items = bvo.getItems();
		if (items != null) {
			for (ContribBvo item : items) {
				add(new ContribItem(item));
			}
		}
	}

	public MyFeedback getCounts() {
		return counts;
	}

	/** removes the post of that id; false if it is not in the list */
	public boolean delete(String id) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getId().equals(id)) {
				remove(i);
				return true;
			}
		}
		return false;
	}

	/** removes the posts of that author */
	public void deleteByUser(String userId) {
		for (int i = size() - 1; i >= 0; i--) {
			if (userId != null && userId.equals(get(i).getCreater())) {
				remove(i);
			}
		}
	}
}

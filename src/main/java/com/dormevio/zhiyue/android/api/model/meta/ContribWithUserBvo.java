package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

/**
 * A list of ContribBvo together with a MyFeedback of counts, both exposed through getters.
 */
public class ContribWithUserBvo {
	List<ContribBvo> items;
	MyFeedback counts;

	public MyFeedback getCounts() {
		return counts;
	}

	public List<ContribBvo> getItems() {
		return items;
	}
}

package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class ContribWithUserBvo {
	List<ContribBvo> items;

	public List<ContribBvo> getItems() {
		return items;
	}
}

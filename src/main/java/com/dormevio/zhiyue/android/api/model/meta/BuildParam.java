package com.dormevio.zhiyue.android.api.model.meta;

public class BuildParam {
	int id;
	// navigation of the app: normal, nav or fix (AppParams.NavType)
	String nav;
	// image id of the app's icon
	String icon;
	// 1: the app runs shops
	int order;

	public int getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public int getOrder() {
		return order;
	}

	public String getNav() {
		return nav;
	}
}

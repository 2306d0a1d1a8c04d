package com.dormevio.zhiyue.android.api.model.meta;

public class BuildParam {
	int id;
	// navigation of the app: normal, nav or fix (AppParams.NavType)
	String nav;
	// image id of the app's icon
	String icon;
	// 1: the app runs shops
	int order;
	// 1: the users of the app live in regions, and have an address
	int region;
	// what the app calls a user's address
	String addrText;
	// 0: no article of the app can be shared
	int articleShare = 1;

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

	public boolean isRegionEnabled() {
		return region == 1;
	}

	public String getAddrText() {
		return addrText;
	}

	public boolean isArticleShareClosed() {
		return articleShare == 0;
	}
}

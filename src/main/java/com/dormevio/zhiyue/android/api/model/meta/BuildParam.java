package com.dormevio.zhiyue.android.api.model.meta;

public class BuildParam {
	int id;
	// navigation of the app: normal, nav or fix (AppParams.NavType)
	String nav;

	public int getId() {
		return id;
	}

	public String getNav() {
		return nav;
	}
}

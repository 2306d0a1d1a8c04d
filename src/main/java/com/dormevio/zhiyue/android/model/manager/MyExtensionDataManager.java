package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

public class MyExtensionDataManager {

	final ZhiyueApi api;

	public MyExtensionDataManager(ZhiyueApi api) {
		this.api = api;
	}
}

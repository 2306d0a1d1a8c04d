package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

public class CuttUserDataManager {

	final ZhiyueApi api;
	final CardMetaBuilder cardMetaBuilder;
	final boolean debug;

	public CuttUserDataManager(ZhiyueApi api, CardMetaBuilder cardMetaBuilder, boolean debug) {
		this.api = api;
		this.cardMetaBuilder = cardMetaBuilder;
		this.debug = debug;
	}
}

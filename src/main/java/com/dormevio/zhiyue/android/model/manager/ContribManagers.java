package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The community post lists, one per type.
 */
public class ContribManagers {

	final ZhiyueApi api;
	final HtmlParserImpl htmlParserImpl;
	final int maxArticleImageWidthPixels;
	final Map<ContribProvider.ContribType, ContribList> contribLists =
			new HashMap<ContribProvider.ContribType, ContribList>();

	public ContribManagers(ZhiyueApi api, HtmlParserImpl htmlParserImpl, int maxArticleImageWidthPixels) {
		this.api = api;
		this.htmlParserImpl = htmlParserImpl;
		this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
	}

	public synchronized void ifNullThenSet(ContribProvider.ContribType type, ContribList contribList) {
		if (contribLists.get(type) == null) {
			contribLists.put(type, contribList);
		}
	}
}

/*
 * Holds the ZhiyueApi given at construction and defines no methods.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

public class MessageManagers {

	final ZhiyueApi api;

	public MessageManagers(ZhiyueApi api) {
		this.api = api;
	}
}

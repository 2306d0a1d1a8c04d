/*
 * Holds the ZhiyueApi given at construction and defines no methods.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

public class MpMembersManager {

	final ZhiyueApi api;

	public MpMembersManager(ZhiyueApi api) {
		this.api = api;
	}
}

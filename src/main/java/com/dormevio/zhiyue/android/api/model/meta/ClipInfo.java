/*
 * A clip id with its name, readable only through getters.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ClipInfo {
	String clipId;
	String name;

	public String getClipId() {
		return clipId;
	}

	public String getName() {
		return name;
	}
}

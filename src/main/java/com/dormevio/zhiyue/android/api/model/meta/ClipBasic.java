/*
 * An id paired with a name, readable only through getters.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ClipBasic {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

/*
 * Holds a single name, null until filled, read through getName.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class VoSource {
	String name;

	public String getName() {
		return name;
	}
}

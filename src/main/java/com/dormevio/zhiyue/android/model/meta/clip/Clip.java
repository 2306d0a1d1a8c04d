/*
 * Wraps a single ClipMeta that callers can only read, through getMeta.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

public class Clip {
	ClipMeta meta;

	public ClipMeta getMeta() {
		return meta;
	}
}

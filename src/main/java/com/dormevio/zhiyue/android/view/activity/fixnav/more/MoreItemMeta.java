package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * A row of the more page: a column, by its kind.
 */
public class MoreItemMeta {
	final ClipMeta meta;

	public MoreItemMeta(ClipMeta meta) {
		this.meta = meta;
	}

	public ClipMeta.ColumnType getType() {
		return meta.getColumnType();
	}

	public ClipMeta getMeta() {
		return meta;
	}
}

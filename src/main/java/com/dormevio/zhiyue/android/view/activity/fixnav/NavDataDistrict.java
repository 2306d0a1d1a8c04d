package com.dormevio.zhiyue.android.view.activity.fixnav;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta.ColumnType;

/**
 * The columns the square's grid offers: those a tap opens in place (a column's list) or as a page
 * of their own (a plugin, the QR scanner).
 */
public class NavDataDistrict {

	public static boolean supportedType(ColumnType type) {
		switch (type) {
		case normal:
		case privated:
		case plugin:
		case qr:
			return true;
		default:
			return false;
		}
	}
}

/*
 * Puts plain text on the system clipboard through the Android clipboard service. It replaces the
 * current clip and gives the new one a null label.
 */
package com.dormevio.zhiyue.android.system;

import android.content.ClipData;
import android.content.Context;

/**
 * The system clipboard, for copying plain text.
 */
public class ClipboardManager {

	final Context context;

	public ClipboardManager(Context context) {
		this.context = context;
	}

	public void copy(String text) {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}

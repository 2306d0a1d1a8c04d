/*
 * Writes a list of drafts as one JSON string. A JsonWriter failure is logged and gives null, so
 * callers must check for null, not catch.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.util.List;

public class Utils {

	/**
	 * The class's full name serves as the log tag.
	 */
	private static final String LOG_TAG = Utils.class.getName();

	/** The drafts as a JSON list, null if they can't be written. */
	public static String getJson(List<Draft> drafts) {
		try {
			return JsonWriter.writeValue(drafts);
		} catch (JsonFormaterException e) {
			Log.e(LOG_TAG, "can't write the drafts", e);
			return null;
		}
	}
}

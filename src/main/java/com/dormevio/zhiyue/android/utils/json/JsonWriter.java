/*
 * Writes any value as JSON text with the shared mapper, and turns a failure into a
 * JsonFormaterException naming the value.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;

public class JsonWriter {

	public static String writeValue(Object value) throws JsonFormaterException {
		try {
			return JsonObjectMapper.getObjectMapper().writeValueAsString(value);
		} catch (Exception e) {
			throw new JsonFormaterException("can't write " + value, e);
		}
	}
}

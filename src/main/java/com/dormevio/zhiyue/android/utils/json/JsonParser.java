/*
 * Turns JSON text into one object or a list of one element type, using the shared mapper from
 * JsonObjectMapper. The instance methods only forward to the static ones. Any failure from the
 * mapper is rethrown as a DataParserException that names the wanted type and quotes the input.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class JsonParser {

	public <T> T getValue(String json, Class<T> type) throws DataParserException {
		return getValueEx(json, type);
	}

	public <T> List<T> getArray(String json, Class<T> type) throws DataParserException {
		return getArrayEx(json, type);
	}

	public static <T> T getValueEx(String json, Class<T> type) throws DataParserException {
		return getValue(JsonObjectMapper.getObjectMapper(), json, type);
	}

	public static <T> List<T> getArrayEx(String json, Class<T> type) throws DataParserException {
		ObjectMapper mapper = JsonObjectMapper.getObjectMapper();
		try {
			// A Class alone can't give the element type of a List after erasure, so a List-of-type
			// collection type is built at run time.
			return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, type));
		} catch (Exception e) {
			throw new DataParserException("not a list of " + type.getSimpleName() + ": " + json, e);
		}
	}

	public static <T> T getValue(ObjectMapper mapper, String json, Class<T> type) throws DataParserException {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			throw new DataParserException("not a " + type.getSimpleName() + ": " + json, e);
		}
	}
}

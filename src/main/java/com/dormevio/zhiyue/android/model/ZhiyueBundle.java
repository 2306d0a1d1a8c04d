package com.dormevio.zhiyue.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects handed from one screen to another within the app, where an intent extra can only
 * carry their id.
 */
public class ZhiyueBundle {

	static final ZhiyueBundle instance = new ZhiyueBundle();

	final Map<Long, Object> objects = new HashMap<Long, Object>();
	long nextId = 1;

	public static ZhiyueBundle getInstance() {
		return instance;
	}

	/** keeps the object; the id finds it again */
	public synchronized long put(Object object) {
		long id = nextId++;
		objects.put(id, object);
		return id;
	}

	/** the object kept under the id, null if none */
	public synchronized Object peek(long id) {
		return objects.get(id);
	}
}

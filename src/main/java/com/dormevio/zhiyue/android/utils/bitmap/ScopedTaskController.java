package com.dormevio.zhiyue.android.utils.bitmap;

import java.util.HashMap;

// the downloads started by one screen, by url (main thread only)
public class ScopedTaskController {
	final HashMap<String, ImageFetcher.Download2LocalTask> tasks = new HashMap<String, ImageFetcher.Download2LocalTask>();

	ImageFetcher.Download2LocalTask get(String url) {
		return tasks.get(url);
	}

	void put(String url, ImageFetcher.Download2LocalTask task) {
		tasks.put(url, task);
	}

	ImageFetcher.Download2LocalTask remove(String url) {
		return tasks.remove(url);
	}
}

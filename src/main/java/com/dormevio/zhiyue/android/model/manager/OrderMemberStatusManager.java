/*
 * Caches, per shop item id, an immutable Status answered by ZhiyueApi.orderMemberStatus. Every
 * method locks on the manager, and clear empties the cache.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * Whether the user is a member of each shop: asked of the server once, then kept as joining and
 * leaving change it.
 */
public class OrderMemberStatusManager {

	public static class Status {
		final boolean joined;

		Status(boolean joined) {
			this.joined = joined;
		}

		public boolean isJoined() {
			return joined;
		}
	}

	final ZhiyueApi api;
	final Map<String, Status> statuses = new HashMap<String, Status>();

	public OrderMemberStatusManager(ZhiyueApi api) {
		this.api = api;
	}

	public synchronized Status getStatus(String itemId) throws HttpException, DataParserException {
		Status status = statuses.get(itemId);
		// Only a cache miss goes to the server, asking about this one item, and the lock is held
		// across that call, so other callers wait.
		if (status == null) {
			Map<String, String> joined = api.orderMemberStatus(Collections.singletonList(itemId));
			// The item counts as joined only when its value is exactly "1"; a missing key or any
			// other value is stored as not joined.
			status = new Status("1".equals(joined.get(itemId)));
			statuses.put(itemId, status);
		}
		return status;
	}

	public synchronized void set(String itemId, boolean joined) {
		// Replaces the cached answer without asking the server, since a Status cannot be changed
		// after it is built.
		statuses.put(itemId, new Status(joined));
	}

	public synchronized void clear() {
		// Every cached answer is dropped, so the next getStatus for each item asks the server
		// again.
		statuses.clear();
	}
}

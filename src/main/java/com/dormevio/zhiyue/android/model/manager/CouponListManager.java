/*
 * Caches coupon lists from ZhiyueApi, one list per shop item and status, in a map guarded by a
 * read-write lock. loadNew serves a cached non-empty list or fetches one. Create, update and
 * remove first call the API, so a failing call throws before the cache changes. Each then patches
 * the cached list for the matching key. Lookups go through getItems under the read lock, and
 * changes take the write lock.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class CouponListManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	/**
	 * The keys are the shop item id with the status appended, as built by getKey.
	 */
	final Map<String, CouponItemMetas> data = new TreeMap<String, CouponItemMetas>();

	final ZhiyueApi api;

	public CouponListManager(ZhiyueApi api) {
		this.api = api;
	}

	private String getKey(String shopItemId, int status) {
		// Plain concatenation: shop item "s12" with status 3 gives the key "s123".
		return shopItemId + status;
	}

	public void clear() {
		data.clear();
	}

	public void clear(String shopItemId, int status) {
		rwLocker.writeLock().lock();
		// A blank shop item id leaves the cache unchanged.
		if (!StringUtils.isBlank(shopItemId)) {
			data.remove(getKey(shopItemId, status));
		}
		rwLocker.writeLock().unlock();
	}

	/**
	 * A cached list with at least one coupon is returned without a network call. Otherwise the API
	 * result is returned even when empty or null. Only a non-empty result is stored, so an empty
	 * list is fetched again on the next call.
	 */
	public CouponItemMetas loadNew(String shopItemId, int status)
			throws HttpException, DataParserException {

		String key = getKey(shopItemId, status);
		CouponItemMetas newData = getItems(key);

		if (newData == null || newData.size() <= 0) {

			newData = api.getCouponItems(shopItemId, status);

			try {
				rwLocker.writeLock().lock();
				if (newData != null && newData.size() > 0) {
					data.put(key, newData);
				}
			} finally {
				rwLocker.writeLock().unlock();
			}
		}
		return newData;
	}

	public CouponItemMeta submitNewItem(String shopItemId, String title,
			String images, String desc, String from, String to,
			int total) throws HttpException, DataParserException {
		CouponItemMeta result = api.createCoupon(shopItemId, title, images,
				desc, from, to, total);
		// The key uses the status the server returned, so the new coupon is placed first in that
		// status's list.
		addItem(getKey(shopItemId, result.getStatus()), result);
		return result;
	}

	public CouponItemMeta submitUpdateItem(String shopItemId, String couponId,
			String title, String images, String desc, String from,
			String to, int total) throws HttpException,
			DataParserException {
		CouponItemMeta result = api.updateCoupon(couponId, title, images,
				desc, from, to, total);
		updateItem(result, shopItemId);
		return result;
	}

	public ActionMessage removeCouponItem(String shopItemId, int status,
			String couponId) throws HttpException, DataParserException {
		ActionMessage result;

		result = api.removeCoupon(couponId);

		// Only the list cached under the given status is searched. The first coupon with a
		// matching id is removed, and a missing list leaves the cache as is.
		CouponItemMetas localData = getItems(getKey(shopItemId, status));
		if (localData == null || localData.getItems() == null) {
			return result;
		}

		rwLocker.writeLock().lock();
		for (Iterator<CouponItemMeta> iterator = localData.getItems()
				.iterator(); iterator.hasNext();) {
			CouponItemMeta item = iterator.next();
			if (item != null) {
				if (item.getId().equals(couponId)) {
					iterator.remove();
					break;
				}
			}
		}
		rwLocker.writeLock().unlock();
		return result;
	}

	/**
	 * Looks only in the list for the item's current status. The first entry with the same id
	 * receives the new values through assgin. An entry cached under another status is not touched.
	 */
	public void updateItem(CouponItemMeta item, String shopItemId) {
		String key = getKey(shopItemId, item.getStatus());
		CouponItemMetas localData = getItems(key);
		if (localData == null || localData.getItems() == null) {
			return;
		}
		rwLocker.writeLock().lock();
		for (Iterator<CouponItemMeta> iterator = localData.getItems()
				.iterator(); iterator.hasNext();) {
			CouponItemMeta old = iterator.next();
			if (old != null) {
				if (old.getId().equals(item.getId())) {
					old.assgin(item);
					break;
				}
			}
		}
		rwLocker.writeLock().unlock();
	}

	private CouponItemMetas getItems(String key) {
		try {
			rwLocker.readLock().lock();
			return data.get(key);
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Builds a new container with the item first and the old items after it, then replaces the map
	 * entry for key. The read of the old list and the write are separate lock acquisitions.
	 */
	private void addItem(String key, CouponItemMeta item) {
		CouponItemMetas currentData = new CouponItemMetas(null);
		currentData.getItems().add(item);
		CouponItemMetas oldData = this.getItems(key);
		if (oldData != null) {
			currentData.getItems().addAll(oldData.getItems());
		}
		rwLocker.writeLock().lock();
		data.put(key, currentData);

		rwLocker.writeLock().unlock();
	}
}

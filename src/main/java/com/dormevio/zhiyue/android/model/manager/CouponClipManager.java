/*
 * Caches coupon pages per column and category, plus shop details by item id, in two maps guarded
 * by one read-write lock. loadNew serves the held first page when it has items and otherwise
 * fetches one from the server. loadMore follows the held page's next cursor and appends what
 * arrives to that same held object, so a list returned earlier grows.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * The coupons of a column (and of one of its categories), as loaded page by page, and the shops
 * their screens have loaded, by the shop's itemId.
 */
public class CouponClipManager {

	/**
	 * One lock covers both maps: reads share it, and every change takes the write side.
	 */
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	final Map<String, CouponClipMetas> data = new TreeMap<String, CouponClipMetas>();
	final Map<String, OrderItemMeta> shops = new HashMap<String, OrderItemMeta>();

	final ZhiyueApi api;

	public CouponClipManager(ZhiyueApi api) {
		this.api = api;
	}

	/**
	 * Joins the two ids with a dash: clip "12" and category "3" give "12-3", and a null category
	 * gives "12-null".
	 */
	private String getKey(String clipId, String clipCategoryId) {
		return clipId + "-" + clipCategoryId;
	}

	public void clear() {
		rwLocker.writeLock().lock();
		data.clear();
		shops.clear();
		rwLocker.writeLock().unlock();
	}

	/**
	 * Drops only the pages of that column and category; the shops stay.
	 */
	public void clear(String clipId, String clipCategoryId) {
		rwLocker.writeLock().lock();
		data.remove(getKey(clipId, clipCategoryId));
		rwLocker.writeLock().unlock();
	}

	/** the first page: the loaded one, else the server's */
	public CouponClipMetas loadNew(String clipId, String clipCategoryId, String size)
			throws HttpException, DataParserException {
		String key = getKey(clipId, clipCategoryId);
		CouponClipMetas newData = getItems(clipId, clipCategoryId);
		// An empty held page counts as none and is fetched again; a non-empty one is returned
		// without a server call.
		if (newData == null || newData.size() <= 0) {
			newData = api.getCouponClip(clipId, clipCategoryId, null, size);
			rwLocker.writeLock().lock();
			data.put(key, newData);
			rwLocker.writeLock().unlock();
		}
		return newData;
	}

	/**
	 * Loads the page after the loaded ones.
	 *
	 * @return how many coupons came
	 */
	public int loadMore(String clipId, String clipCategoryId, String size) throws HttpException, DataParserException {
		CouponClipMetas old = getItems(clipId, clipCategoryId);
		if (old == null) {
			return loadNew(clipId, clipCategoryId, size).size();
		}
		// A blank cursor or "-1" means the server has no later page, so nothing is fetched.
		if (StringUtils.isBlank(old.getNext()) || "-1".equals(old.getNext())) {
			return 0;
		}
		CouponClipMetas more = api.getCouponClip(clipId, clipCategoryId, old.getNext(), size);
		rwLocker.writeLock().lock();
		try {
			// Appends into the held object and moves its cursor to the one the new page gave, so
			// the next call asks for the page after it.
			if (more.getItems() != null) {
				old.getItems().addAll(more.getItems());
			}
			old.setNext(more.getNext());
		} finally {
			rwLocker.writeLock().unlock();
		}
		return more.size();
	}

	public CouponClipMetas getItems(String clipId, String clipCategoryId) {
		try {
			rwLocker.readLock().lock();
			return data.get(getKey(clipId, clipCategoryId));
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/** the shop, if a coupon's screen has loaded it */
	public OrderItemMeta getShopInfo(String shopItemId) {
		try {
			rwLocker.readLock().lock();
			return shops.get(shopItemId);
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	public void addShopInfo(String shopItemId, OrderItemMeta shop) {
		rwLocker.writeLock().lock();
		shops.put(shopItemId, shop);
		rwLocker.writeLock().unlock();
	}
}

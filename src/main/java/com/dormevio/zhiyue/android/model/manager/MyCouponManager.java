/*
 * Keeps one loaded list of the user's coupons per status in a map guarded by a read-write lock,
 * and extends it page by page through the next cursor. Taking or removing a coupon first asks the
 * server. Only when the answer's result is 0 does it edit the held list for that status and write
 * it back through storeCouponMy. Lists handed out by getItems are the held objects, so later
 * appends and removals show up in them.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * The coupons the user has taken, by status (0 unused, 1 used, 2 expired), as loaded page by page.
 * Taking or removing one changes the loaded list and the stored first page.
 */
public class MyCouponManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	final Map<Integer, CouponItemMetas> data = new TreeMap<Integer, CouponItemMetas>();

	final ZhiyueApi api;

	public MyCouponManager(ZhiyueApi api) {
		this.api = api;
	}

	public CouponItemMetas loadNew(ExcuteType excuteType, int status)
			throws HttpException, DataParserException, IOException, NetworkUnusableException {
		CouponItemMetas newData = api.getCouponMy(excuteType, status, null);
		// A null answer leaves any list already held for the status in place.
		if (newData != null) {
			rwLocker.writeLock().lock();
			data.put(status, newData);
			rwLocker.writeLock().unlock();
		}
		return newData;
	}

	/**
	 * Loads the page after the loaded ones.
	 *
	 * @return how many coupons came
	 */
	public int loadMore(int status) throws HttpException, DataParserException, IOException, NetworkUnusableException {
		CouponItemMetas old = getItems(status);
		// With nothing held yet, the first page is fetched from the server and its size returned,
		// or 0 when none came.
		if (old == null) {
			CouponItemMetas first = loadNew(ExcuteType.REMOTE, status);
			return first == null ? 0 : first.size();
		}
		if (!hasNext(old)) {
			return 0;
		}
		CouponItemMetas more = api.getCouponMy(ExcuteType.REMOTE, status, old.getNext());
		if (more == null) {
			return 0;
		}
		rwLocker.writeLock().lock();
		try {
			// A held list without an items list is replaced by the new page whole; otherwise the
			// items are appended and the cursor advanced.
			if (old.getItems() == null) {
				data.put(status, more);
			} else {
				if (more.getItems() != null) {
					old.getItems().addAll(more.getItems());
				}
				old.setNext(more.getNext());
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
		return more.size();
	}

	/**
	 * True only for a non-blank cursor other than "-1": "20" gives true, while "" or "-1" give
	 * false.
	 */
	static boolean hasNext(CouponItemMetas metas) {
		return StringUtils.isNotBlank(metas.getNext()) && !"-1".equals(metas.getNext());
	}

	public CouponItemMetas getItems(int status) {
		try {
			rwLocker.readLock().lock();
			return data.get(status);
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Takes a coupon; one taken is the first of the unused ones.
	 *
	 * @param lat
	 *            null when the coupon does not want the user's position
	 */
	public CouponItemMeta getCouponForCustomer(String couponId, String lat, String lng)
			throws HttpException, DataParserException, IOException, NetworkUnusableException {
		CouponItemMeta taken = api.getCouponForCustomer(couponId, lat, lng);
		// The held list is looked up by the status the answer carries; if that list was never
		// loaded, nothing is changed or stored.
		CouponItemMetas unused = getItems(taken.getStatus());
		if (taken.getResult() == 0 && unused != null && unused.getItems() != null) {
			rwLocker.writeLock().lock();
			unused.getItems().add(0, taken);
			rwLocker.writeLock().unlock();
			api.storeCouponMy(taken.getStatus(), unused);
		}
		return taken;
	}

	/**
	 * Removes a coupon the user has taken, by its number.
	 */
	public CouponItemMeta removeCouponForCustomer(String couponNum, int status)
			throws HttpException, DataParserException, IOException, NetworkUnusableException {
		CouponItemMeta result = api.removeCouponForCustomer(couponNum);
		CouponItemMetas local = getItems(status);
		// A failed removal, or a status whose list was never loaded, returns the server's answer
		// without touching any list.
		if (result.getResult() != 0 || local == null || local.getItems() == null) {
			return result;
		}
		rwLocker.writeLock().lock();
		// Only the first item whose number matches is removed; the whole held list is then stored
		// for that status.
		for (Iterator<CouponItemMeta> iterator = local.getItems().iterator(); iterator.hasNext();) {
			CouponItemMeta item = iterator.next();
			if (item != null && StringUtils.equals(item.getNum(), couponNum)) {
				iterator.remove();
				break;
			}
		}
		rwLocker.writeLock().unlock();
		api.storeCouponMy(status, local);
		return result;
	}
}

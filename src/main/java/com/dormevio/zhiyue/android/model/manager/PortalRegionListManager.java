/*
 * Holds the portal's paged region list, the selected region and the last startup result, all
 * fetched through ZhiyueApi. loadNew fetches the first page when the cache is empty, and loadMore
 * appends later pages using the next cursor. search filters the cached names, and portalStartup
 * can replace the whole list. Changes to the list take the write lock and reads take the read
 * lock. The region selection is kept in sync with UserManager's current user.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.model.meta.region.PortalStartup;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class PortalRegionListManager {

    /**
     * The last non-null startup response, stored by portalStartup.
     */
    PortalStartup appStartup;
    ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
    /**
     * Starts as an empty container. getItems returns this same instance, so callers see later
     * changes to it.
     */
    PortalRegions data = new PortalRegions();
    final ZhiyueApi api;
    final UserManager userManager;
    /**
     * The selected region. It stays null until set by portalSetRegion, portalStartup or a local
     * load.
     */
    PortalRegion region;

    public PortalRegionListManager(ZhiyueApi api, UserManager userManager) {
        this.api = api;
        this.userManager = userManager;
        region = null;
    }

    public void clear() {
        // Empties the fields rather than replacing the instance, so getItems keeps returning a
        // non-null object.
        rwLocker.writeLock().lock();
        data.setItems(new ArrayList<PortalRegion>(0));
        data.setNext("");
        data.setTotal("");
        rwLocker.writeLock().unlock();
    }


    /**
     * Fetches from cursor "0" only when the cache is empty. A non-empty response is copied field
     * by field into the cached instance, and the response itself is what gets returned.
     */
    public PortalRegions loadNew(String appId, String size)
            throws HttpException, DataParserException {
        PortalRegions newData = getItems();
        if (newData == null || newData.size() <= 0) {
            newData = api.getPortalRegions(appId, "0", size);

            try {
                rwLocker.writeLock().lock();
            if (newData != null && newData.size() > 0) {
                data.setTotal(newData.getTotal());
                data.setNext(newData.getNext());
                data.setItems(newData.getItems());
            }
            } finally {
                rwLocker.writeLock().unlock();
            }
        }
        return newData;
    }

    public PortalRegions search(String keyWord)
            throws HttpException, DataParserException {
        // "-1" in total and next marks a result that did not come from a search. It is returned as
        // is for a blank keyword or an empty cache.
        PortalRegions searchResult = new PortalRegions();
        searchResult.setItems(new ArrayList<PortalRegion>());
        searchResult.setTotal("-1");
        searchResult.setNext("-1");

        PortalRegions datas = getItems();
        if (StringUtils.isBlank(keyWord) || (datas == null || datas.getItems() == null || datas.getItems().size() == 0))
            return searchResult;

        try {
            rwLocker.readLock().lock();
            Iterator<PortalRegion> iterator = datas.getItems().iterator();
            int count = 0;
            while (iterator.hasNext()){
                PortalRegion region = iterator.next();
                // The match is a case-sensitive substring test, so "Lake" matches "West Lake" but
                // not "west lake". Total becomes the match count and next stays "-1".
                if (region.getName().contains(keyWord)){
                    count++;
                    searchResult.getItems().add(region);
                }
            }

            searchResult.setTotal(String.valueOf(count));

        } finally {
            rwLocker.readLock().unlock();
        }

        return  searchResult;

    }

    /**
     * The read lock covers only reading the field. The caller works on the shared instance without
     * holding it.
     */
    public PortalRegions getItems() {
        try {
            rwLocker.readLock().lock();
            return data;
        } finally {
            rwLocker.readLock().unlock();
        }
    }

    /**
     * Returns the size of the page just fetched. A null old reloads the first page. Otherwise a
     * next cursor of 0 or less means no more pages, and the method returns 0 without a network
     * call.
     */
    public int loadMore(String appId, PortalRegions old, String size)
            throws HttpException, DataParserException {
        PortalRegions newData;
        PortalRegions currentData;
        int i = 0;

        if (getItems() == null || old == null) {
            newData = loadNew(appId, size);
            if (newData != null) {
                i = newData.size();
            }
        } else {
            i = 0;
            if (old.getLongNext() > 0) {
                newData = api.getPortalRegions(appId, old.getNext(), size);

                try {
                    rwLocker.writeLock().lock();
                    // A thread holding the write lock of a ReentrantReadWriteLock may also take
                    // its read lock, so this nested call does not block.
                    currentData = this.getItems();
                    // A page is appended when it has items or a non-blank next cursor, and the
                    // stored cursor advances to the new one.
                    if (newData != null
                            && (newData.size() > 0 || StringUtils.isNotBlank(newData
                            .getNext()))) {
                        currentData.getItems().addAll(newData.getItems());
                        currentData.setNext(newData.getNext());
                    }
                    if (newData != null) {
                        i = newData.size();
                    }
                } finally {
                    rwLocker.writeLock().unlock();
                }
            }
        }

        return i;
    }

    public PortalRegion portalSetRegion(String regionId) throws HttpException, DataParserException, NetworkUnusableException, JsonFormaterException, IOException {
        PortalRegion result = api.portalSetRegion(regionId);
        // The selection is stored only when the response carries a non-blank app id. The current
        // user, if any, gets the same region, and the response is returned either way.
        if (result != null && StringUtils.isNotBlank(result.getAppId())) {
            region = result;
            User user = userManager.getUser();
            if (user != null) {
                user.setRegion(result);
            }
        }
        return result;
    }

    public PortalStartup portalStartup(String appid) throws DataParserException, HttpException {
        PortalStartup result = api.portalStartup(appid);
        if (result != null) {
            appStartup = result;
            if (result.getRegion() != null)
                this.region = result.getRegion();

            if (result.getRegions() != null) {
                rwLocker.writeLock().lock();
                // The whole list instance is replaced, so references taken earlier from getItems
                // keep the old list.
                data = result.getRegions();
                rwLocker.writeLock().unlock();

            }

        }
        return result;
    }

    public PortalRegion getSelectedRegionLocal() {

        // A cached selection wins. Otherwise the region is read from local storage and kept, even
        // if null. Any exception gives null.
        if (region != null)
            return region;
        try {
            region = api.portalgetRegionFromLocal();
            return region;

        } catch (Exception e) {
        }

        return null;
    }

}

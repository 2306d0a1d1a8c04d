/*
 * Fetches portal apps by page and the whole portal, searches apps, and keeps bookmarks. Portal
 * data goes through excute with the fixed keys APPS (first page only) and ALL. Bookmarks are only
 * read from and written to the BOOKMARKS entry and are never fetched from the service.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.BookmarkApps;
import com.dormevio.zhiyue.android.model.meta.app.PortalAll;
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class PortalAppsProvider extends ContentProviderTemplateMethod {

	static final String APPS = "apps";
	static final String ALL = "all";
	static final String BOOKMARKS = "bookmarks";

	final ZhiyueService zhiyueService;

	public PortalAppsProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "portal");
		this.zhiyueService = zhiyueService;
	}

	public PortalApps getPortalApps(ExcuteType excuteType, String offset,
			String size) throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		return excute(excuteType, firstPage(offset) ? APPS : null,
				() -> zhiyueService.getPortalAppsContent(offset, size),
				zhiyueService.getMetaParser()::toPortalApps);
	}

	public PortalAll getPortalAll(ExcuteType excuteType)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// The whole portal has no paging, so ALL is the key on every call.
		return excute(excuteType, ALL, zhiyueService::getPortalAll,
				json(PortalAll.class));
	}

	public List<AppInfo> searchApp(String keyword, String offset)
			throws HttpException, DataParserException,
			UnsupportedEncodingException {
		// Search skips excute: there is no network check and no key.
		String content = zhiyueService.appSearch(keyword, offset);
		// A null answer gives an empty list of capacity 0, so callers can iterate without a null
		// check. A non-null answer is parsed as a JSON array of AppInfo.
		return (content != null) ? JsonParser.getArrayEx(content,
				AppInfo.class) : new ArrayList<AppInfo>(0);
	}

	/** The bookmarks are kept on the device only: read from the stored copy whatever excuteType. */
	public BookmarkApps getBookmarkApps(ExcuteType excuteType)
			throws IOException, DataParserException {
		return local(BOOKMARKS, json(BookmarkApps.class));
	}

	public void storeBookmarks(String content) throws IOException {
		// content is stored as given, with no check that it parses as BookmarkApps, which
		// getBookmarkApps expects.
		store(BOOKMARKS, content);
	}
}

/*
 * Serves the SP catalogue through excute and keeps local copies that the caller can overwrite.
 * Categories have the fixed key CATS. Each category's items and the liked list have a key only on
 * the first page, and updateSpItemList and updateSpLikedList write the same keys, key("items", id)
 * and LIKED, that the getters use. Like status is keyed per category id. The expire list of
 * category ids is stored and read with errors logged rather than thrown.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * The SP catalogue: categories, the items of each category, the liked items,
 * like status per category and the ids of the categories to refresh.
 */
public class SpProvider extends ContentProviderTemplateMethod {

	private static final String LOG_TAG = SpProvider.class.getName();

	static final String CATS = "cats";
	static final String LIKED = "liked";
	static final String EXPIRE = "expire";

	final ZhiyueService zhiyueService;

	public SpProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "sp");
		this.zhiyueService = zhiyueService;
	}

	public SpCatList getSpCatList(ExcuteType excuteType)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		return excute(excuteType, CATS, zhiyueService::getSpCats,
				json(SpCatList.class));
	}

	public SpItemList getSpItemList(ExcuteType excuteType, ExcuteTrace trace,
			String id, String offset) throws NetworkUnusableException,
			HttpException, DataParserException, IOException {
		// key("items", id) gives each category its own first-page key, so categories "7" and "8"
		// never share one. The service gets a null third argument.
		return excute(excuteType,
				firstPage(offset) ? key("items", id) : null,
				() -> zhiyueService.getSpList(id, offset, null),
				json(SpItemList.class));
	}

	public void updateSpItemList(String id, SpItemList spItemList)
			throws JsonFormaterException, IOException {
		storeJson(key("items", id), spItemList);
	}

	public SpItemList getSpLikedList(ExcuteType excuteType, String offset)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// As with the items, only the first page has the LIKED key; the service gets a null second
		// argument.
		return excute(excuteType, firstPage(offset) ? LIKED : null,
				() -> zhiyueService.getSpLikeList(offset, null),
				json(SpItemList.class));
	}

	public void updateSpLikedList(SpItemList spItemList)
			throws JsonFormaterException, IOException {
		storeJson(LIKED, spItemList);
	}

	/** Like status (item id to status) of the items ids of category id. */
	public Map<String, String> getSpStatus(ExcuteType excuteType, String id,
			List<String> ids) throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// The key depends only on id, never on ids, and is never null. A second call for the same
		// category with other ids uses the same key.
		return excute(excuteType, key("status", id),
				() -> zhiyueService.getSpLikeStatus(ids),
				zhiyueService.getMetaParser()::toMap);
	}

	public void updateSpStatus(String id, Map<String, String> spStatusMap)
			throws JsonFormaterException, IOException {
		// Writes the key getSpStatus reads for this category, so id must match the one later
		// passed there.
		storeJson(key("status", id), spStatusMap);
	}

	public void storeSpExpireList(List<String> catIds) {
		try {
			// Errors are logged and dropped, so the caller does not see a failed write.
			storeJson(EXPIRE, catIds);
		} catch (JsonFormaterException | IOException e) {
			Log.e(LOG_TAG, "can't store the expired categories", e);
		}
	}

	/** null when none was stored or it can't be read. */
	public List<String> readSpExpireList() {
		try {
			// The stored text is parsed as a JSON array of String.
			return local(EXPIRE,
					content -> JsonParser.getArrayEx(content, String.class));
		} catch (IOException | DataParserException e) {
			// Unlike readSelected in RegionsProvider, this catches parse errors too; both kinds
			// are logged and give null.
			Log.e(LOG_TAG, "can't read the expired categories", e);
			return null;
		}
	}
}

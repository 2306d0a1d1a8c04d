/*
 * Serves the app's column list and the item pages of each clip through the base class's
 * cache-or-network template, with files in the clip folder. The columns sit under one fixed key. A
 * clip page is cached only when it is the first page, keyed by user, clip and tag, so later pages
 * are never stored or read from the cache.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * The columns of the app and the first page of each clip (per user, clip and tag).
 */
public class AppClipProvider extends ContentProviderTemplateMethod {

	/**
	 * Fixed file name of the cached column list.
	 */
	static final String CLIP_LIST = "columns";

	final ZhiyueService zhiyueService;

	public AppClipProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "clip");
		this.zhiyueService = zhiyueService;
	}

	public ClipMetaList getAppClipList(ExcuteType excuteType, boolean navi,
			boolean fixNav) throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// Null when LOCAL finds no file or the server sends an empty body; in that case no
		// ClipMetaList is built and null is returned.
		List<ClipMeta> columns = excute(excuteType, CLIP_LIST,
				zhiyueService::getAppColumnsContent,
				zhiyueService.getMetaParser()::toAppColumns);
		return (columns != null) ? new ClipMetaList(columns, navi, fixNav)
				: null;
	}

	/** columns: a JSON list of ClipMeta. */
	public void storeClipList(String columns) throws IOException {
		store(CLIP_LIST, columns);
	}

	public ClipItemPage getClipItem(String userId,
			ClipItemPage.ClipType clipType, String clipId, String offset,
			boolean full, ExcuteType excuteType, ExcuteTrace trace,
			String tagId) throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// A null key for any offset past the first page makes excute skip the cache in both
		// directions; offset "20" is never stored, while "" or "0" use the page key.
		return excute(excuteType,
				firstPage(offset) ? clipKey(userId, clipId, tagId) : null,
				() -> zhiyueService.getClipItemsContent(clipId, offset, full,
						false, tagId),
				zhiyueService.getMetaParser()::toClipItems);
	}

	/**
	 * Deletes the cached first page, so the next LOCAL_FIRST read has to go to the network.
	 */
	public void removeStoredClip(String userId, String clipId, String tagId) {
		remove(clipKey(userId, clipId, tagId));
	}

	/**
	 * key joins the parts with '_', e.g. userId "u1", clipId "c2", tagId null gives page_u1_c2_.
	 */
	static String clipKey(String userId, String clipId, String tagId) {
		return key("page", userId, clipId, tagId);
	}
}

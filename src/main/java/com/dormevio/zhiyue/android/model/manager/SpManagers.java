package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

public class SpManagers {

	final ZhiyueApi api;
	final AppClipManager appClipManager;

	public SpManagers(ZhiyueApi api, AppClipManager appClipManager) {
		this.api = api;
		this.appClipManager = appClipManager;
	}

	// marks the stored SP lists of every SP column in use as expired, so that they are fetched again
	public void clear() {
		ClipMetaList clips = appClipManager.getAppClips();
		if (clips == null) {
			return;
		}
		List<String> expired = api.readSpExpireList();
		List<String> ids = expired == null ? new ArrayList<String>() : new ArrayList<String>(expired);
		for (ClipMeta clip : clips.dumpList()) {
			if (clip.getColumnType() == ClipMeta.ColumnType.sp && !ids.contains(clip.getId())) {
				ids.add(clip.getId());
			}
		}
		api.storeSpExpireList(ids);
	}

	/** the categories of the service providers */
	public SpCatList getCats(ContentProviderTemplateMethod.ExcuteType excuteType) throws DataParserException,
			HttpException, NetworkUnusableException, IOException {
		return api.getSpCats(excuteType);
	}

	/** a page of the providers of the category catId, from offset on */
	public SpItemList getItems(String catId, String offset, ContentProviderTemplateMethod.ExcuteType excuteType)
			throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return api.getSpItemList(excuteType, null, catId, offset);
	}

	/** whether the user likes each of the items (item id to "1" or "0"), as the server says now */
	public Map<String, String> getLikeStatus(String catId, List<SpItem> items) throws DataParserException,
			HttpException, NetworkUnusableException, IOException {
		List<String> ids = new ArrayList<String>(items.size());
		for (SpItem item : items) {
			ids.add(item.getId());
		}
		return api.getSpStatus(ContentProviderTemplateMethod.ExcuteType.REMOTE, catId, ids);
	}

	public ActionMessage like(String id) throws HttpException, DataParserException {
		return api.spLike(id);
	}

	public ActionMessage unlike(String id) throws HttpException, DataParserException {
		return api.spUnlike(id);
	}
}

package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

import java.util.ArrayList;
import java.util.List;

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
}

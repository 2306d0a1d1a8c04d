package com.dormevio.zhiyue.android.view.navigation.controller;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;

// the columns of the menu grid, cut into pages of pageSize
public class ClipMetaPage {
	final List<ClipMeta> clips;
	final int pageSize;

	public ClipMetaPage(List<ClipMeta> clips, int pageSize) {
		this.clips = clips;
		this.pageSize = pageSize;
	}

	public int size(int page) {
		return Math.max(0, Math.min(pageSize, clips.size() - page * pageSize));
	}

	public ClipMeta get(int page, int index) {
		return clips.get(page * pageSize + index);
	}
}

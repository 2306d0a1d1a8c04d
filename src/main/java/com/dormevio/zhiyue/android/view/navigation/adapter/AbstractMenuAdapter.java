package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

// the adapter of the menu grid: each item is a clip
public abstract class AbstractMenuAdapter extends BaseAdapter {

	public ClipMeta getClipMeta(int position) {
		return (ClipMeta) getItem(position);
	}
}

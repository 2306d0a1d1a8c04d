/*
 * Adapts one page of a ClipMetaPage to a grid: the count and the items come from that page's
 * slice. Each row is inflated anew with the layout ResIdGetter picks from the clip's column and
 * show types, sized and decorated from the MenuAdapterContext, and opens its clip on a tap.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.navigation.controller.ClipMetaPage;
import com.dormevio.zhiyue.android.view.navigation.model.getter.ResIdGetter;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.navigation.model.setter.BackgroundSetter;
import com.dormevio.zhiyue.android.view.navigation.model.setter.PictureSetter;

// one page of the menu grid: each column with its picture and name; a tap opens it
public class SplitMenuAdapter extends AbstractMenuAdapter {
	final MenuAdapterContext context;
	final ClipMetaPage clipMetaPage;
	/**
	 * The zero-based page this adapter shows; it is fixed for the adapter's life.
	 */
	final int page;

	public SplitMenuAdapter(MenuAdapterContext context, ClipMetaPage clipMetaPage, int page) {
		this.context = context;
		this.clipMetaPage = clipMetaPage;
		this.page = page;
	}

	@Override
	public int getCount() {
		// The slice's length, e.g. 10 clips with a pageSize of 8 give 8 on page 0 and min(8, 10 -
		// 8) = 2 on page 1.
		return clipMetaPage.size(page);
	}

	@Override
	public Object getItem(int position) {
		// The position is within the page; ClipMetaPage maps it to page * pageSize + position in
		// the full list.
		return clipMetaPage.get(page, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClipMeta clip = getClipMeta(position);
		// convertView is not reused, so every call inflates a new row.
		View view = context.getInflater().inflate(
				ResIdGetter.get(clip.getColumnType(), clip.getShowType(), context.getResIds()), parent, false);
		// Every cell gets the item size from the context, so all cells of the grid match whatever
		// their layout says.
		view.setLayoutParams(new AbsListView.LayoutParams(context.getItemSize().getWidth(), context.getItemSize()
				.getHeight()));
		// The holder only carries the row's parts to the two setters below.
		MenuAdapterViewHolder holder = new MenuAdapterViewHolder();
		holder.root = view;
		holder.img = (ImageView) view.findViewById(R.id.img);
		holder.dataType = clip.getColumnType();
		BackgroundSetter.set(holder, clip, context.getBgResIds(), context.isForceDefaultImg());
		PictureSetter.set(holder, clip, context.getImgResIds(), context.getImageFetcher(), context.getImgSize(),
				context.isForceDefaultImg());
		((TextView) view.findViewById(R.id.desc)).setText(clip.getName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clip is captured per row, so each tap opens the clip that row was built for.
				context.getMenuAction().gotoClip(clip, true);
			}
		});
		return view;
	}
}

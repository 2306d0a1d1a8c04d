package com.dormevio.zhiyue.android.view.badge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * Shows the "new" marks of the menu: a clip updated since it was last read.
 */
public class BadgeRegister {

	public static void registerMenuItemBadge(Context context, ViewGroup itemView, ClipMeta meta) {
		View cue = itemView.findViewById(R.id.cue_round);
		if (cue != null && meta != null) {
			show(cue, model(context).getAppCountsManager().isClipModified(meta.getId()));
		}
	}

	public static void registerFixNavMore(Context context, ImageView cue) {
		ZhiyueModel model = model(context);
		boolean modified = false;
		for (ClipMeta meta : model.getAppClips().getMoreClip()) {
			modified |= model.getAppCountsManager().isClipModified(meta.getId());
		}
		show(cue, modified);
	}

	private static ZhiyueModel model(Context context) {
		return ((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel();
	}

	private static void show(View cue, boolean visible) {
		cue.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}

package com.dormevio.zhiyue.android.view.activity.sub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a post draft as a row of views in the holder: the add button picks more from
 * the camera or the album (up to MAX); a view added as new adds its image to the draft.
 */
public class ImgListController {

	public static final int MAX = 9;

	final Activity activity;
	final LinearLayout holder;
	final PostDraft postDraft;
	final PictureDialogController pictureDialogController;

	public ImgListController(Activity activity, ImageView addButton, SystemManagers systemManagers, int peekRequestCode,
			int takeRequestCode, LinearLayout holder, PostDraft postDraft) {
		this.activity = activity;
		this.holder = holder;
		this.postDraft = postDraft;
		this.pictureDialogController = new PictureDialogController(activity, systemManagers, takeRequestCode,
				peekRequestCode);
		final PictureDialogBuilder builder = new PictureDialogBuilder(activity, pictureDialogController);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.show(false, MAX, ImgListController.this.postDraft.getImages());
			}
		});
	}

	/** the images the camera or the album gave (the album's: all those picked), null for none */
	public List<ImageDraftImpl> onActivityResult(int requestCode, int resultCode, Intent data) {
		return pictureDialogController.onActivityResult(requestCode, resultCode, data);
	}

	public int getImgListSize() {
		return holder.getChildCount();
	}

	/**
	 * oldInsert: the view of an image the draft has already; else its image (the view's tag) joins
	 * the draft at index
	 */
	public void addView(ImageView view, boolean oldInsert, int index) {
		if (!oldInsert) {
			if (postDraft.getImages() == null) {
				postDraft.setImages(new ArrayList<ImageDraftImpl>());
			}
			postDraft.getImages().add(Math.min(index, postDraft.getImages().size()), (ImageDraftImpl) view.getTag());
		}
		holder.addView(view, Math.min(index, holder.getChildCount()));
	}

	/** the image of that path leaves the draft and the row */
	public void removeByPath(String path) {
		for (int i = 0; i < holder.getChildCount(); i++) {
			ImageDraftImpl image = (ImageDraftImpl) holder.getChildAt(i).getTag();
			if (image != null && image.getPath().equals(path)) {
				holder.removeViewAt(i);
				break;
			}
		}
		if (postDraft.getImages() != null) {
			for (int i = 0; i < postDraft.getImages().size(); i++) {
				if (postDraft.getImages().get(i).getPath().equals(path)) {
					postDraft.getImages().remove(i);
					break;
				}
			}
		}
	}

	public void removeAll() {
		holder.removeAllViews();
	}

	public void removeAt(int index) {
		holder.removeViewAt(index);
	}
}

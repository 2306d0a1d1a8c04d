/*
 * Keeps the list of pictures picked for a post and mirrors it in thumbList. Pictures arrive
 * through onActivityResult, which the activity must forward, and the list is capped at max.
 * setImageInfos loads a saved set, while removeImage and clearImages take pictures out. Every
 * change goes through changed(), which rebuilds all thumbnails and reports max and the new count
 * to the callback.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a post, up to max, through the camera or the album
 * (PictureDialogController), shown as a row of thumbnails in thumbList (a tap takes one out); a
 * subclass sets up the buttons that add them.
 */
public abstract class ImageUploadControllerBase {

	public interface ImageChangeCallback {
		void onNewCount(int max, int size);
	}

	protected final Activity activity;
	protected final int max;
	protected final boolean cutom_picture_select;
	protected final PictureDialogController pictureDialogController;
	protected final PictureDialogBuilder pictureDialogBuilder;
	protected final ImageChangeCallback imageChangeCallback;
	/**
	 * The single list of picked pictures. getImageInfos returns this list itself, so callers see
	 * and can change the live list.
	 */
	protected final List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();
	final ZhiyueScopedImageFetcher imageFetcher;
	final LinearLayout thumbList;
	final int imageSize;

	protected ImageUploadControllerBase(Activity activity, SystemManagers systemManagers,
			ZhiyueScopedImageFetcher imageFetcher, LinearLayout thumbList, int imageSize, int max,
			boolean cutom_picture_select, int TAKE_PICTURE_FLAG, int PEEK_PICTURE_FLAG,
			ImageChangeCallback imageChangeCallback) {
		this.activity = activity;
		this.imageFetcher = imageFetcher;
		this.thumbList = thumbList;
		this.imageSize = imageSize;
		this.max = max;
		this.cutom_picture_select = cutom_picture_select;
		this.imageChangeCallback = imageChangeCallback;
		pictureDialogController = new PictureDialogController(activity, systemManagers, TAKE_PICTURE_FLAG,
				PEEK_PICTURE_FLAG);
		pictureDialogBuilder = new PictureDialogBuilder(activity, pictureDialogController);
	}

	/**
	 * Rebuilds every thumbnail from scratch instead of patching the row, so the views match images
	 * after any change.
	 */
	protected void showImages() {
		thumbList.removeAllViews();
		for (final ImageDraftImpl image : images) {
			ImageView view = new ImageView(activity);
			view.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Local files are loaded from disk with the picture's rotation passed along; other
			// paths go through the remote image loader.
			if (image.isLocal()) {
				imageFetcher.loadLocalImage(image.getPath(), imageSize, imageSize, image.getRotate(), view, null);
			} else {
				imageFetcher.loadImage(image.getPath(), imageSize, imageSize, view);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeImage(image);
				}
			});
			thumbList.addView(view);
		}
	}

	protected boolean full() {
		// Shows a notice naming max and returns true once the list holds max or more; callers
		// check it before adding.
		if (images.size() >= max) {
			Notice.notice(activity, "最多只能选" + max + "张图片");
			return true;
		}
		return false;
	}

	protected void changed() {
		showImages();
		if (imageChangeCallback != null) {
			imageChangeCallback.onNewCount(max, images.size());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		List<ImageDraftImpl> got = pictureDialogController.onActivityResult(requestCode, resultCode, intent);
		// Null means a cancelled result or a request code that isn't one of this controller's, so
		// nothing changes.
		if (got == null) {
			return;
		}
		for (ImageDraftImpl image : got) {
			// A null entry is a photo the camera did not write; it is reported and skipped.
			// Pictures beyond max are dropped without notice: with max 9 and 8 held, only the
			// first of three new ones is kept.
			if (image == null) {
				Notice.notice(activity, "选择图片失败");
			} else if (images.size() < max) {
				images.add(image);
			}
		}
		changed();
	}

	public List<ImageDraftImpl> getImageInfos() {
		return images;
	}

	/**
	 * Copies the given items instead of keeping the caller's list, so later changes to that list
	 * don't reach this controller.
	 */
	public void setImageInfos(List<ImageDraftImpl> imageInfos) {
		images.clear();
		images.addAll(imageInfos);
		changed();
	}

	public void removeImage(ImageDraftImpl image) {
		images.remove(image);
		changed();
	}

	/**
	 * @param deleteTaken also deletes the photos taken with the camera into the app's folder
	 */
	public void clearImages(boolean deleteTaken) {
		if (deleteTaken) {
			for (ImageDraftImpl image : images) {
				// Deletes only local files inside the app's image folder, where the camera writes,
				// so album pictures stay on disk.
				if (image.isLocal() && image.getPath().startsWith(pictureDialogController.systemManagers
						.getAppImageDir().getAbsolutePath())) {
					new File(image.getPath()).delete();
				}
			}
		}
		images.clear();
		changed();
	}
}

package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * The pictures of a post as a row of thumbnails (a tap takes one out), with a camera button and
 * a button that offers the camera or the album.
 */
public class ImageUploadController extends ImageUploadControllerBase {

	final ZhiyueScopedImageFetcher imageFetcher;
	final LinearLayout imageUploadList;
	final int imageSize;

	public ImageUploadController(Activity activity, SystemManagers systemManagers,
			ZhiyueScopedImageFetcher imageFetcher, View takeImageButton, View peekImageButton,
			LinearLayout imageUploadList, int imageSize, int max, boolean cutom_picture_select,
			int TAKE_PICTURE_FLAG, int PEEK_PICTURE_FLAG, ImageChangeCallback imageChangeCallback) {
		super(activity, systemManagers, max, cutom_picture_select, TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG,
				imageChangeCallback);
		this.imageFetcher = imageFetcher;
		this.imageUploadList = imageUploadList;
		this.imageSize = imageSize;
		takeImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!full()) {
					pictureDialogController.startCameraActivity();
				}
			}
		});
		peekImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pictureDialogBuilder.show(ImageUploadController.this.cutom_picture_select,
						ImageUploadController.this.max, images);
			}
		});
	}

	@Override
	protected void showImages() {
		imageUploadList.removeAllViews();
		for (final ImageDraftImpl image : images) {
			ImageView view = new ImageView(activity);
			view.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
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
			imageUploadList.addView(view);
		}
	}
}

/*
 * Wires the two buttons of a post's picture row onto the base controller. The camera button starts
 * the camera unless the max count is reached. The other button hands the select mode, max and the
 * current picture list to the picture dialog builder.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * The pictures of a post as a row of thumbnails, with a camera button and a button that offers
 * the camera or the album.
 */
public class ImageUploadController extends ImageUploadControllerBase {

	public ImageUploadController(Activity activity, SystemManagers systemManagers,
			ZhiyueScopedImageFetcher imageFetcher, View takeImageButton, View peekImageButton,
			LinearLayout imageUploadList, int imageSize, int max, boolean cutom_picture_select,
			int TAKE_PICTURE_FLAG, int PEEK_PICTURE_FLAG, ImageChangeCallback imageChangeCallback) {
		super(activity, systemManagers, imageFetcher, imageUploadList, imageSize, max, cutom_picture_select,
				TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG, imageChangeCallback);
		takeImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// full() also shows a notice naming the limit, so a tap on a full row gets only
				// that notice.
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
}

package com.dormevio.zhiyue.android.service.draft;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;

import java.util.List;

/**
 * The pictures of a draft as a row of thumbnails in the holder (a tap takes one out): the
 * pictures already on the server, by id, and the ones the add button gets from the camera or
 * the album.
 */
public class DraftImageController extends ImageUploadControllerBase {

	static final int THUMB_DP = 64;

	public DraftImageController(Activity activity, SystemManagers systemManagers, ZhiyueScopedImageFetcher imageFetcher,
			LinearLayout holder, View addButton, int TAKE_PICTURE_FLAG, int PEEK_PICTURE_FLAG,
			boolean cutom_picture_select, int max, ImageChangeCallback imageChangeCallback) {
		super(activity, systemManagers, imageFetcher, holder, (int) (THUMB_DP * systemManagers.getDisplayMetrics().density),
				max, cutom_picture_select, TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG, imageChangeCallback);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pictureDialogBuilder.show(DraftImageController.this.cutom_picture_select, DraftImageController.this.max,
						images);
			}
		});
		changed();
	}

	/** a picture on the server, by its image id */
	public void addRemoteImage(String imageId) {
		images.add(new ImageDraftImpl(imageId, 0, false, 0, 0));
		changed();
	}

	public void resetImageInfos(List<ImageDraftImpl> imageInfos) {
		setImageInfos(imageInfos);
	}
}

/*
 * Builds and shows a two-choice picture dialog, take a photo or pick from the album, and hands the
 * choice to the PictureDialogController, which starts the camera or album activity; the picked
 * images come back through the host activity's onActivityResult.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import java.util.List;

public class PictureDialogBuilder {

	private AlertDialog selectPictureDialog;
	final Activity activity;
	final PictureDialogController pictureDialogController;

	public PictureDialogBuilder(Activity activity,
			PictureDialogController pictureDialogController) {
		this.activity = activity;
		this.pictureDialogController = pictureDialogController;
	}

	public void show(boolean cutom_picture_select, int max,
			List<ImageDraftImpl> existImages) {
		// No cancel listener is passed, so cancelling only closes the dialog.
		show(cutom_picture_select, max, existImages, null);
	}

	public void show(final boolean cutom_picture_select, final int max,
			final List<ImageDraftImpl> existImages,
			DialogInterface.OnCancelListener onCancelListener) {
		final CharSequence[] items = { "拍照", "从相册中选" };
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.btn_select_pic);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int item) {
				// The cases match the items array: 0 is the camera, and 1 is the album, which also
				// gets the selection mode, limit and images already chosen.
				switch (item) {
				case 0:
					pictureDialogController.startCameraActivity();
					selectPictureDialog.dismiss();
					break;
				case 1:
					pictureDialogController.startPhotoAlbumActivity(
							cutom_picture_select, max, existImages);
					selectPictureDialog.dismiss();
					break;
				}
			}
		});
		if (onCancelListener != null) {
			builder.setOnCancelListener(onCancelListener);
		}
		// Each call builds a new dialog and stores it before showing it, so the click handler
		// dismisses the one on screen.
		this.selectPictureDialog = builder.create();
		this.selectPictureDialog.setCanceledOnTouchOutside(true);
		selectPictureDialog.show();
	}
}

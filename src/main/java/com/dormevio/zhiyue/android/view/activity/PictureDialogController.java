package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.activity.sub.img.album.AlbumActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets pictures for the activity: a photo from the camera, into the app's image folder, or
 * pictures from the album screen. The activity hands its results on to onActivityResult.
 */
public class PictureDialogController {

	static final String TAG = "PictureDialogController";

	final Activity activity;
	final SystemManagers systemManagers;
	final int TAKE_PICTURE_FLAG;
	final int PEEK_PICTURE_FLAG;
	// where the camera writes the photo being taken
	String cameraPath;

	public PictureDialogController(Activity activity, SystemManagers systemManagers, int TAKE_PICTURE_FLAG,
			int PEEK_PICTURE_FLAG) {
		this.activity = activity;
		this.systemManagers = systemManagers;
		this.TAKE_PICTURE_FLAG = TAKE_PICTURE_FLAG;
		this.PEEK_PICTURE_FLAG = PEEK_PICTURE_FLAG;
	}

	public void startCameraActivity() {
		cameraPath = new File(systemManagers.getAppImageDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		activity.startActivityForResult(intent, TAKE_PICTURE_FLAG);
	}

	/**
	 * @param cutom_picture_select true: the first picture tapped is the answer; false: up to max
	 *                             are checked, the existing ones first
	 */
	public void startPhotoAlbumActivity(boolean cutom_picture_select, int max, List<ImageDraftImpl> existImages) {
		AlbumActivity.startForResult(activity, cutom_picture_select, max, existImages, PEEK_PICTURE_FLAG);
	}

	/**
	 * @return the pictures got, a null in the list for a photo the camera did not write; null
	 * for a result that is not one of these or was cancelled
	 */
	public List<ImageDraftImpl> onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (requestCode == TAKE_PICTURE_FLAG) {
			List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>(1);
			File photo = cameraPath == null ? null : new File(cameraPath);
			images.add(photo != null && photo.isFile() ? new ImageDraftImpl(cameraPath, rotation(cameraPath), true, 0, 0)
					: null);
			return images;
		}
		if (requestCode == PEEK_PICTURE_FLAG) {
			return AlbumActivity.getResult(data);
		}
		return null;
	}

	// the turn the camera wrote in the photo's EXIF
	static int rotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			Log.e(TAG, "can't read the photo's EXIF", e);
			return 0;
		}
	}
}

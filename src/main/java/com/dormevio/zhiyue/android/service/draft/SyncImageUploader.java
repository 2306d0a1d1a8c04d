package com.dormevio.zhiyue.android.service.draft;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Uploads a draft's local image on the calling thread (an image on the server already is answered
 * with its id). A picture larger than MAX_SIZE is sent
 * as a smaller copy, written to the given folder and deleted afterwards.
 */
public class SyncImageUploader {

	static final String TAG = "SyncImageUploader";
	static final int MAX_SIZE = 1280;

	public static class Result {
		// null when the image could not be read or sent
		public ImagePostResult postResult;
	}

	final String dir;
	final DraftImageUploader uploader;

	public SyncImageUploader(String dir, DraftImageUploader uploader) {
		this.dir = dir;
		this.uploader = uploader;
	}

	public Result execute(ImageDraftImpl image) {
		Result result = new Result();
		if (!image.isLocal()) {
			// on the server already: its path is its id
			result.postResult = new ImagePostResult(new ActionMessage(0, image.getPath()));
			return result;
		}
		File copy = null;
		try {
			copy = smallerCopy(image.getPath());
			result.postResult = uploader.upload(copy == null ? image.getPath() : copy.getAbsolutePath(),
					image.getRotate());
		} catch (Exception e) {
			Log.e(TAG, "upload " + image.getPath() + " failed", e);
		} finally {
			if (copy != null) {
				copy.delete();
			}
		}
		return result;
	}

	// null when the picture is small enough, or can't be decoded (then it is sent as it is)
	private File smallerCopy(String path) throws IOException {
		Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(path, MAX_SIZE, MAX_SIZE);
		if (bitmap == null || (bitmap.getWidth() <= MAX_SIZE && bitmap.getHeight() <= MAX_SIZE)) {
			return null;
		}
		float scale = Math.min((float) MAX_SIZE / bitmap.getWidth(), (float) MAX_SIZE / bitmap.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		File copy = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
		try (OutputStream out = new FileOutputStream(copy)) {
			scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
		}
		return copy;
	}
}

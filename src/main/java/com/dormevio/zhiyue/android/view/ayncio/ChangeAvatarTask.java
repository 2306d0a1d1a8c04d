package com.dormevio.zhiyue.android.view.ayncio;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Makes a bitmap the user's avatar: it is written as a JPEG in the folder given, uploaded,
 * and the uploaded image set as the avatar. The callback gets the bitmap, or the server's
 * reason, or the exception.
 */
public class ChangeAvatarTask extends AsyncTask<Void, Void, Void> {

	public interface ChangeAvatarCallback {
		void handle(Bitmap bitmap, String failedMsg, Exception e);
	}

	final ZhiyueModel zhiyueModel;
	final Bitmap bitmap;
	final File dir;
	ChangeAvatarCallback callback;
	String failedMsg;
	Exception e;

	public ChangeAvatarTask(ZhiyueModel zhiyueModel, Bitmap bitmap, File dir) {
		this.zhiyueModel = zhiyueModel;
		this.bitmap = bitmap;
		this.dir = dir;
	}

	public ChangeAvatarTask setCallback(ChangeAvatarCallback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Void doInBackground(Void... params) {
		File file = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
		try {
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			ActionMessage upload = zhiyueModel.uploadImage(file.getAbsolutePath(), 0);
			if (upload.getCode() != 0) {
				failedMsg = upload.getMessage();
				return null;
			}
			ResultMessage update = zhiyueModel.updateUserAvatar(upload.getMessage());
			if (update == null || update.getResult() != 0) {
				failedMsg = "更新头像失败";
			}
		} catch (Exception ex) {
			e = ex;
		} finally {
			file.delete();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		callback.handle(failedMsg == null && e == null ? bitmap : null, failedMsg, e);
	}
}

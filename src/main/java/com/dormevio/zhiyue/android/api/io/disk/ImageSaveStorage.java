package com.dormevio.zhiyue.android.api.io.disk;

import android.content.Context;
import android.os.Environment;

import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Notice;

import java.io.File;
import java.io.IOException;

/**
 * Where the user's saved images go: the device's pictures folder, in a folder named after the app.
 */
public class ImageSaveStorage {

	final String folder;

	public ImageSaveStorage(String folder) {
		this.folder = folder;
	}

	public File getDir() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
	}

	/** copies an image file (one in the image cache) under the title, and tells the user where it went */
	public void save(Context context, String srcFileName, String title) {
		File src = srcFileName == null ? null : new File(srcFileName);
		if (src == null || !src.exists()) {
			Notice.notice(context, "图片还没有下载完");
			return;
		}
		File to = new File(getDir(), title + ".jpg");
		try {
			to.getParentFile().mkdirs();
			FileUtils.copyFile(src, to);
			Notice.notice(context, "图片已保存到" + to.getParent());
		} catch (IOException e) {
			Notice.notice(context, "图片保存失败");
		}
	}
}

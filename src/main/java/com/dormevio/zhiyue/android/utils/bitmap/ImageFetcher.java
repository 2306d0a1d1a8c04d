/*
 * Adds a network step in front of the resizer's decode: a url query is first downloaded into its
 * disk cache file and then decoded from there. load2Local fetches a url without any view through
 * Download2LocalTask, and the ScopedTaskController given by setScopedTaskController, which must be
 * set before load2Local or cancelLoad2Local, lets one task per url serve every callback waiting on
 * it.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;
import com.dormevio.zhiyue.android.utils.http.ServerResponse;

import org.apache.http.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class ImageFetcher extends ImageResizer {
	private static final String TAG = "ImageFetcher";

	class Download2LocalTask extends AsyncTask<Void, Void, Boolean> {
		final String url;
		final ArrayList<Download2LocalCallback> callbacks = new ArrayList<Download2LocalCallback>();

		Download2LocalTask(String url) {
			this.url = url;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return download(url);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// The entry is removed before telling, so a callback that asks for the same url again
			// starts a new task instead of joining this finished one.
			scopedTaskController.remove(url);
			tell(success);
		}

		void tell(boolean success) {
			File file = imageCache.getDiskCacheFile(url);
			for (Download2LocalCallback callback : callbacks) {
				callback.handle(success, url, file);
			}
		}
	}

	final HttpUtils httpUtils;
	ScopedTaskController scopedTaskController;

	ImageFetcher(ImageCache imageCache, HttpUtils httpUtils) {
		super(imageCache);
		this.httpUtils = httpUtils;
	}

	public void setScopedTaskController(ScopedTaskController scopedTaskController) {
		this.scopedTaskController = scopedTaskController;
	}

	public boolean loadImageByUrl(String url, ImageView imageView, ImageQuery.Callback callback) {
		return loadImageByUrl(url, imageView, 0, 0, callback);
	}

	public boolean loadImageByUrl(String url, ImageView imageView, int needWidth, int needHeight,
			ImageQuery.Callback callback) {
		return loadImage(urlQuery(url, needWidth, needHeight, imageView, callback), null);
	}

	ImageQuery urlQuery(String url, int needWidth, int needHeight, ImageView imageView,
			ImageQuery.Callback callback) {
		// The query's file name is the url's disk cache path, which ImageResizer decodes once
		// processBitmap has downloaded it.
		return new ImageQuery(url, getLocalFileName(url), needWidth, needHeight, 0, imageView, callback);
	}

	@Override
	Bitmap processBitmap(ImageQuery query) {
		// Runs on a pool thread; a query with no url is a local file and skips the download.
		if (query.url != null && !download(query.url)) {
			return null;
		}
		return super.processBitmap(query);
	}

	// downloads the url into the disk cache unless it is there; true when the file is there
	boolean download(String url) {
		File file = imageCache.getDiskCacheFile(url);
		// A hit counts as a use: the time stamp moves forward so flush deletes this file last.
		if (file.exists()) {
			file.setLastModified(System.currentTimeMillis());
			return true;
		}
		try {
			ServerResponse response = httpUtils.fetchBinary(url, null);
			if (response.getCode() != 200 || response.getBinary() == null) {
				Log.e(TAG, "load " + url + " failed, code " + response.getCode());
				return false;
			}
			file.getParentFile().mkdirs();
			// The bytes go to a temp file in the same directory and are renamed into place, so a
			// reader never meets a half-written cache file; if the rename fails the temp file is
			// deleted and false returned.
			File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(response.getBinary());
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
				return false;
			}
			return true;
		} catch (HttpException e) {
			Log.e(TAG, "load " + url + " failed", e);
		} catch (IOException e) {
			Log.e(TAG, "save " + url + " failed", e);
		}
		return false;
	}

	public void load2Local(String url) {
		load2Local(url, null);
	}

	// downloads the url into the disk cache, without an image view
	public void load2Local(String url, Download2LocalCallback callback) {
		Download2LocalTask task = scopedTaskController.get(url);
		if (task == null) {
			task = new Download2LocalTask(url);
			scopedTaskController.put(url, task);
			task.execute();
		}
		// A second caller for the same url joins the running task, so both share one download.
		if (callback != null) {
			task.callbacks.add(callback);
		}
	}

	public boolean hasLocal(String url) {
		return imageCache.getDiskCacheFile(url).exists();
	}

	public String getLocalFileName(String url) {
		return imageCache.getDiskCacheFile(url).getAbsolutePath();
	}

	// stops waiting for the download of url and tells its callbacks success
	public void cancelLoad2Local(String url, boolean success) {
		// Cancelling keeps the task's onPostExecute from running, so its callbacks hear only this
		// call, with the given flag; the background download may still finish and write the file.
		Download2LocalTask task = scopedTaskController.remove(url);
		if (task != null) {
			task.cancel();
			task.tell(success);
		}
	}

	public void cancelLoad2Local(Collection<String> urls, boolean success) {
		for (String url : urls) {
			cancelLoad2Local(url, success);
		}
	}
}

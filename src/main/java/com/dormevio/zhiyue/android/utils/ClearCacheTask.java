package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;

import java.io.File;

/**
 * Deletes the files the app keeps in its cache folder (images, loaded contents), all but the usage
 * log not yet sent, and tells the user how much was freed.
 */
public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

	// LoggerProvider's folder
	static final String LOG_DIR = "log";

	final Activity activity;
	final long size;
	ProgressDialog progress;

	public ClearCacheTask(Activity activity, long size) {
		this.activity = activity;
		this.size = size;
	}

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(activity);
		progress.setMessage(activity.getString(R.string.clear_cache_running));
		progress.setCancelable(false);
		progress.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		File cacheDir = ((ZhiyueApplication) activity.getApplication()).getSystemManager().getAppCacheDir();
		File[] children = cacheDir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (!child.getName().equals(LOG_DIR)) {
					delete(child);
				}
			}
		}
		return null;
	}

	// the files go, the folders stay for the caches that write in them
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			file.delete();
			return;
		}
		for (File child : children) {
			delete(child);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		progress.dismiss();
		double k = size / 1024.0;
		String freed = k / 1024 > 1 ? StringUtils.parseFloat(k / 1024) + "M" : StringUtils.parseFloat(k) + "K";
		Notice.notice(activity, activity.getString(R.string.clear_cache_done, freed));
	}
}

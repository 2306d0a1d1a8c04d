/*
 * Keeps decoded bitmaps in an LRU memory cache measured in kilobytes, and maps each url to a file
 * in a cache directory, named by MD5String.getMD5Low of the url. The workers read and fill the
 * memory cache, the fetcher writes the disk files, and flush trims that directory back to the disk
 * size.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.dormevio.zhiyue.android.utils.MD5String;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class ImageCache {
	public static class ImageCacheParams {
		final File diskCacheDir;
		/**
		 * One eighth of the heap limit in KB, e.g. a 64 MB limit gives 8192; sizeOf below counts
		 * in the same unit.
		 */
		int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8); // KB
		long diskCacheSize = 20 * 1024 * 1024;

		public ImageCacheParams(Context context, String uniqueName) {
			this.diskCacheDir = getDiskCacheDir(context, uniqueName);
		}
	}

	final ImageCacheParams params;
	final LruCache<String, Bitmap> memoryCache;

	public ImageCache(ImageCacheParams params) {
		this.params = params;
		this.memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Rounds each bitmap down to whole KB but never below 1, so tiny bitmaps still
				// count toward the limit.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
		params.diskCacheDir.mkdirs();
	}

	Bitmap getBitmapFromMemCache(String key) {
		Bitmap bitmap = memoryCache.get(key);
		// A bitmap recycled elsewhere stays in the map, so it is removed here and null returned,
		// making the caller reload it rather than draw a dead bitmap.
		if (bitmap != null && bitmap.isRecycled()) {
			memoryCache.remove(key);
			return null;
		}
		return bitmap;
	}

	void addBitmapToMemCache(String key, Bitmap bitmap) {
		memoryCache.put(key, bitmap);
	}

	File getDiskCacheFile(String url) {
		return new File(params.diskCacheDir, MD5String.getMD5Low(url));
	}

	// trims the disk cache to its size, dropping the least recently used files first
	void flush() {
		File[] files = params.diskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Oldest files are deleted first until the total fits, e.g. 25 MB against the 20 MB limit
		// deletes from the oldest until 20 MB or less remain; a failed delete leaves total
		// unchanged and the loop goes on. The fetcher touches a file on each hit, so this order
		// follows use.
		for (int i = 0; i < files.length && total > params.diskCacheSize; i++) {
			long length = files[i].length();
			if (files[i].delete()) {
				total -= length;
			}
		}
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}
}

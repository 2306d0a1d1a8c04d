/*
 * Wraps a ZhiyueImageFetcher so that one screen can load images through it and later cancel the
 * loads it started. The constructor attaches a new ScopedTaskController to the wrapped fetcher,
 * and most methods only delegate to it. Queries started through the loadImage overloads that pass
 * the shared callback field are recorded in the queries set when they are created. They are
 * dropped once their bitmap is handled, and setExitTasksEarly or cancelAll marks every query still
 * left in the set.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.bitmap.ImageCache.ImageCacheParams;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker.Download2LocalCallback;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker.ImageQuery;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class ZhiyueScopedImageFetcher {
	final ZhiyueImageFetcher zhiyueImageFetcher;
	final ScopedTaskController scopedTaskController;
	/**
	 * Holds the queries created through the callback field that have not been handled yet.
	 * Overloads that take a caller's callback never add to this set.
	 */
	HashSet<ImageQuery> queries = new HashSet<ImageQuery>();

	public ZhiyueScopedImageFetcher(ZhiyueImageFetcher zhiyueImageFetcher) {
		this.zhiyueImageFetcher = zhiyueImageFetcher;
		this.scopedTaskController = new ScopedTaskController();
		this.zhiyueImageFetcher.setScopedTaskController(scopedTaskController);
	}

	public ImageCacheParams imageCacheParams() {
		return zhiyueImageFetcher.imageCacheParams();
	}

	/**
	 * Sets the cancel flag of each tracked query that is still pending to the given value, so
	 * passing false clears it. Queries created afterwards are not affected.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		Iterator<ImageQuery> iter = queries.iterator();
		while (iter.hasNext()) {
			ImageQuery query = iter.next();
			query.setCancel(exitTasksEarly);
		}
	}

	public void flushCache() {
		zhiyueImageFetcher.flushCache();
	}

	public boolean loadImageByUrl(String url, ImageView imageView,
			ImageQuery.Callback callback) {
		return zhiyueImageFetcher.loadImageByUrl(url, imageView, callback);
	}

	public boolean loadImageByUrl(String url, int needWidth, int needHeight,
			ImageView imageView, ImageQuery.Callback callback) {
		return zhiyueImageFetcher.loadImageByUrl(url, imageView, needWidth,
				needHeight, callback);
	}

	public boolean loadLocalImage(String fileName, int needWidth,
			int needHeight, ImageView imageView, ImageQuery.Callback callback) {
		return loadLocalImage(fileName, needWidth, needHeight, 0, imageView,
				callback);
	}

	public boolean loadLocalImage(String fileName, int needWidth,
			int needHeight, int rotateDegree, ImageView imageView,
			ImageQuery.Callback callback) {
		return zhiyueImageFetcher.loadLocalImage(fileName, needWidth,
				needHeight, rotateDegree, imageView, callback);
	}

	public void loadImageToLocal(String url) {
		zhiyueImageFetcher.load2Local(url);
	}

	public boolean hasLocalImage(String url) {
		return zhiyueImageFetcher.hasLocal(url);
	}

	public String getLocalFileName(String url) {
		return zhiyueImageFetcher.getLocalFileName(url);
	}

	public void loadImageToLocal(String url,
			Download2LocalCallback download2LocalCallback) {
		zhiyueImageFetcher.load2Local(url, download2LocalCallback);
	}
	
	public void cancelLoad2Local(String url, boolean success) {
		zhiyueImageFetcher.cancelLoad2Local(url, success) ;
	}
	
	public void cancelAll() {
		setExitTasksEarly(true);
	}
	
	public void cancelLoad2Local(Collection<String> urls, boolean success) {
		zhiyueImageFetcher.cancelLoad2Local(urls, success) ;
	}

	public boolean loadImage(String imageId, int width, int heigth,
			ImageView imageView) {
		return zhiyueImageFetcher.loadImage(imageId, width, heigth, imageView,
				callback);
	}

	public boolean loadImage(String imageId, int width, int heigth,
			ImageView imageView, Bitmap loadingBitmap) {
		return zhiyueImageFetcher.loadImage(imageId, width, heigth, imageView,
				loadingBitmap, callback);
	}

	/**
	 * The caller's callback is passed on unwrapped, so the resulting query is not put in queries
	 * and cancelAll cannot reach it.
	 */
	public boolean loadImage(String imageId, int width, int heigth,
			ImageView imageView, ImageQuery.Callback callback) {
		return zhiyueImageFetcher.loadImage(imageId, width, heigth, imageView,
				callback);
	}

	/**
	 * Only a BitmapDrawable launcher icon is shown. Any other drawable type, or a null bitmap,
	 * leaves the view unchanged. When cropping returns null, the uncropped bitmap is shown
	 * instead.
	 */
	public void loadCroppedAppIcon(Context context, final ImageView imageView) {
		Drawable d = context.getResources()
				.getDrawable(R.drawable.ic_launcher);
		if (d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			if (bitmap != null) {
				Bitmap framedPhoto = ImageResizer.getCroppedBitmap(bitmap);
				if (framedPhoto != null) {
					imageView.setImageBitmap(framedPhoto);
				} else {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Goes through the overload that takes a caller's callback, so this load is not tracked. The
	 * cropped version is shown once the bitmap arrives.
	 */
	public boolean loadCroppedImage(String imageId, int width, int heigth,
			final ImageView imageView) {
		return loadImage(imageId, width, heigth, imageView,
				new ImageQuery.Callback() {
					@Override
					public void handle(ImageQuery query, Bitmap bitmap) {
						if (bitmap != null) {
							Bitmap framedPhoto = ImageResizer
									.getCroppedBitmap(bitmap);
							if (framedPhoto != null) {
								imageView.setImageBitmap(framedPhoto);
								// The source bitmap is recycled only after the cropped copy is on
								// screen. In the fallback branch it is the displayed bitmap itself
								// and must not be recycled.
								bitmap.recycle();
							} else {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
	}

	/**
	 * Measured sizes are 0 until the view has gone through a measure pass, so calling this earlier
	 * requests a 0 by 0 image.
	 */
	public boolean loadImage(String imageId, ImageView imageView) {
		return this.loadImage(imageId, imageView.getMeasuredWidth(),
				imageView.getMeasuredHeight(), imageView);
	}

	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * loadImage overloads above pass it on.
	 */
	Callback callback = new Callback();

	private class Callback extends ImageQuery.Callback {
		@Override
		public void onCreateQuery(ImageQuery query) {
			queries.add(query);
		}

		@Override
		public void handle(ImageQuery query, Bitmap bitmap) {
			// Removes the query whether or not the bitmap is null, so the set keeps only queries
			// that are still waiting for a result.
			queries.remove(query);
		}
	}
}

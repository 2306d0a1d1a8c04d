/*
 * Drives loading an image into an ImageView: loadImage registers the query as the view's pending
 * one, then either serves the memory cache at once or runs processBitmap on the pool, and deliver
 * shows the result only if the query was neither cancelled nor replaced. Subclasses supply
 * processBitmap, for decoding or downloading. A new query for a view marks the older one dropped,
 * so a late result never covers a newer image, and recycleImageView clears the pending query and
 * the drawable the worker set.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.utils.bitmap.ImageCache.ImageCacheParams;

import java.io.File;
import java.util.WeakHashMap;

public abstract class ImageWorker {
	/**
	 * A single load request; url is null for local files, and reqWidth and reqHeight stay mutable
	 * so onCreateQuery can fill them in before the key is built.
	 */
	public static class ImageQuery {
		public static abstract class Callback {
			public void onCreateQuery(ImageQuery query) {
			}

			// the bitmap has just been set on the image view
			public void onGetBitmap(Bitmap bitmap, ImageQuery query, ImageView imageView) {
			}

			public abstract void handle(ImageQuery query, Bitmap bitmap);
		}

		// loads an unsized image at the size of the screen
		public static class DefaultCallback extends Callback {
			final DisplayMetrics displayMetrics;
			final Callback callback;

			public DefaultCallback(DisplayMetrics displayMetrics, Callback callback) {
				this.displayMetrics = displayMetrics;
				this.callback = callback;
			}

			@Override
			public void onCreateQuery(ImageQuery query) {
				// Either side unset replaces both, e.g. 0x300 becomes the full screen size.
				if (query.reqWidth <= 0 || query.reqHeight <= 0) {
					query.reqWidth = displayMetrics.widthPixels;
					query.reqHeight = displayMetrics.heightPixels;
				}
				callback.onCreateQuery(query);
			}

			@Override
			public void onGetBitmap(Bitmap bitmap, ImageQuery query, ImageView imageView) {
				callback.onGetBitmap(bitmap, query, imageView);
			}

			@Override
			public void handle(ImageQuery query, Bitmap bitmap) {
				callback.handle(query, bitmap);
			}
		}

		final String url;
		final String fileName;
		int reqWidth;
		int reqHeight;
		final int rotate;
		final ImageView imageView;
		final Callback callback;
		volatile boolean cancel;
		/**
		 * Both flags are written on the main thread and read on pool threads, hence volatile;
		 * cancel comes from setCancel, dropped from dropPending.
		 */
		volatile boolean dropped;

		ImageQuery(String url, String fileName, int reqWidth, int reqHeight, int rotate,
				ImageView imageView, Callback callback) {
			this.url = url;
			this.fileName = fileName;
			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;
			this.rotate = rotate;
			this.imageView = imageView;
			this.callback = callback;
		}

		public int getReqWidth() {
			return reqWidth;
		}

		public int getReqHeight() {
			return reqHeight;
		}

		public void setCancel(boolean cancel) {
			this.cancel = cancel;
		}

		String key() {
			// The memory cache key, e.g. img1#300x200@90; size and rotation are part of it, so the
			// same source at another size or angle is a separate entry.
			return (url != null ? url : fileName) + "#" + reqWidth + "x" + reqHeight + "@" + rotate;
		}
	}

	public interface Download2LocalCallback {
		void handle(boolean success, String url, File file);
	}

	// marks the drawables set by the worker, the only ones recycleImageView clears
	static class LoadedDrawable extends BitmapDrawable {
		LoadedDrawable(Resources resources, Bitmap bitmap) {
			super(resources, bitmap);
		}
	}

	// the query each image view waits for (main thread only)
	static final WeakHashMap<ImageView, ImageQuery> pendingQueries = new WeakHashMap<ImageView, ImageQuery>();

	final ImageCache imageCache;

	ImageWorker(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public ImageCacheParams imageCacheParams() {
		return imageCache.params;
	}

	public void flushCache() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				imageCache.flush();
				return null;
			}
		}.execute();
	}

	abstract Bitmap processBitmap(ImageQuery query);

	// true when the bitmap came from the memory cache and is already set
	boolean loadImage(final ImageQuery query, Bitmap loadingBitmap) {
		// The callback runs before the key is built, so a size it sets, as DefaultCallback does,
		// goes into both the key and the decode.
		if (query.callback != null) {
			query.callback.onCreateQuery(query);
		}
		dropPending(query.imageView);
		// pendingQueries is not synchronized, so loadImage must be called on the main thread; its
		// weak keys let a discarded view leave the map.
		pendingQueries.put(query.imageView, query);
		final String key = query.key();
		Bitmap bitmap = imageCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			deliver(query, bitmap);
			return true;
		}
		if (loadingBitmap != null) {
			query.imageView.setImageBitmap(loadingBitmap);
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// A query dropped or cancelled while waiting in the queue skips the work, and
				// cancelling the task also stops onPostExecute.
				if (query.cancel || query.dropped) {
					cancel();
					return null;
				}
				Bitmap bitmap = processBitmap(query);
				if (bitmap != null) {
					imageCache.addBitmapToMemCache(key, bitmap);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				deliver(query, bitmap);
			}
		}.execute();
		return false;
	}

	private static void deliver(ImageQuery query, Bitmap bitmap) {
		if (query.cancel || query.dropped) {
			return;
		}
		// On a null result the view keeps what it shows, such as the loading bitmap, and handle
		// still hears the null.
		pendingQueries.remove(query.imageView);
		if (bitmap != null) {
			query.imageView.setImageDrawable(new LoadedDrawable(query.imageView.getResources(), bitmap));
			if (query.callback != null) {
				query.callback.onGetBitmap(bitmap, query, query.imageView);
			}
		}
		if (query.callback != null) {
			query.callback.handle(query, bitmap);
		}
	}

	private static void dropPending(ImageView imageView) {
		ImageQuery pending = pendingQueries.remove(imageView);
		if (pending != null) {
			pending.dropped = true;
		}
	}

	public static void recycleImageView(ImageView imageView) {
		dropPending(imageView);
		if (imageView.getDrawable() instanceof LoadedDrawable) {
			imageView.setImageDrawable(null);
		}
	}

	public static void recycleImageViewChilds(View view) {
		if (view instanceof ImageView) {
			recycleImageView((ImageView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleImageViewChilds(group.getChildAt(i));
			}
		}
	}

	// clears the image views that still show a recycled bitmap
	public static boolean hasRecycledImageViewChilds(View view) {
		// Walks the whole tree without stopping at the first find, so every view showing a
		// recycled bitmap is cleared.
		boolean found = false;
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
					&& ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
				((ImageView) view).setImageDrawable(null);
				found = true;
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				found |= hasRecycledImageViewChilds(group.getChildAt(i));
			}
		}
		return found;
	}
}

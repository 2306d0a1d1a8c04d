/*
 * Turns a query into a bitmap by decoding its file, down-sampled to near the requested size, and
 * then rotating it; the fetcher subclass downloads first and then calls into this. The static
 * helpers catch OutOfMemoryError and return null, so callers take null as no bitmap.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.utils.Log;

public class ImageResizer extends ImageWorker {
	private static final String TAG = "ImageResizer";

	ImageResizer(ImageCache imageCache) {
		super(imageCache);
	}

	public boolean loadLocalImage(String fileName, int needWidth, int needHeight, int rotateDegree,
			ImageView imageView, ImageQuery.Callback callback) {
		return loadImage(new ImageQuery(null, fileName, needWidth, needHeight, rotateDegree, imageView,
				callback), null);
	}

	@Override
	Bitmap processBitmap(ImageQuery query) {
		Bitmap bitmap = decodeSampledBitmapFromFile(query.fileName, query.reqWidth, query.reqHeight);
		if (bitmap == null) {
			return null;
		}
		Bitmap rotated = rotateBitmap(bitmap, query.rotate);
		if (rotated == null) {
			// When rotation runs out of memory the unrotated bitmap is kept rather than losing the
			// image.
			return bitmap;
		}
		// The source is recycled only when a new bitmap was made, because rotateBitmap hands back
		// the same object for multiples of 360.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	// decodes the file down-sampled to about the requested size (a size <= 0 keeps the full size)
	public static Bitmap decodeSampledBitmapFromFile(String fileName, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions; a missing or unreadable file gives no
		// positive size and the method returns null without a full decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(fileName, options);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decode " + fileName + " out of memory");
			return null;
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// Doubles the sample while the halved image still covers both requested sides, so the
		// result never drops below the request. E.g. 4000x3000 for 900x600: 2000x1500 and 1000x750
		// still cover it, 500x375 does not, so the sample is 4 and the decode is 1000x750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	// the same bitmap when there is nothing to rotate, null when out of memory
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// Bitmap.createBitmap, null when out of memory
	public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix,
			boolean filter) {
		try {
			return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "createBitmap out of memory");
			return null;
		}
	}

	// the bitmap cropped to a centered circle, null when out of memory
	public static Bitmap getCroppedBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output;
		try {
			output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "getCroppedBitmap out of memory");
			return null;
		}
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// The circle is drawn first as a mask; with SRC_IN the bitmap then keeps pixels only
		// inside it.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The offsets center the bitmap so the longer side loses equal parts at both ends, e.g.
		// 200x100 gives size 100 and draws at x = -50.
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}
}

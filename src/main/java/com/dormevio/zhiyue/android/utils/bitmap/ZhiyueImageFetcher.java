/*
 * Builds an image url from the id and the wanted size with ZhiyueUrl.genImageUrl0, then loads it
 * like any url, so each size of one image is its own download, disk file and cache entry.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;

// loads the server's images by image id
public class ZhiyueImageFetcher extends ImageFetcher {

	public ZhiyueImageFetcher(ImageCache imageCache, HttpUtils httpUtils) {
		super(imageCache, httpUtils);
	}

	public boolean loadImage(String imageId, int width, int height, ImageView imageView,
			ImageQuery.Callback callback) {
		return loadImage(imageId, width, height, imageView, null, callback);
	}

	public boolean loadImage(String imageId, int width, int height, ImageView imageView,
			Bitmap loadingBitmap, ImageQuery.Callback callback) {
		// The same width and height go into the url and into the decode size; loadingBitmap is
		// shown until the result arrives.
		return loadImage(urlQuery(ZhiyueUrl.genImageUrl0(imageId, width, height), width, height,
				imageView, callback), loadingBitmap);
	}
}

/*
 * Full-screen splash ad that shows an image already in the local image cache for a set number of
 * seconds, then finishes and returns to the activity that started it for a result. startForResult
 * packs the image id, size and show time into the intent, and the static getters read them back
 * with defaults. onCreate sizes the image to the screen width, derives the cache file name from
 * the sized image URL, and finishes at once when that file is absent or cannot be decoded; on
 * success it records the show and schedules finish.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.UserShowCommiter;

import java.io.File;

public class SplashAdActivity extends ZhiyueActivity {

	private static final String IMAGEID = "imageid";
	private static final String IMAGEWIDTH = "imageWidth";
	private static final String IMAGEHEIGHT = "imageHeight";
	private static final String SHOWTIME = "showTime";

	/**
	 * Starts with a fade transition; requestForStartAd comes back to the caller's onActivityResult
	 * when this activity finishes.
	 */
	public static void startForResult(Activity activity, String imageId,
			int imageWidth, int imageHeight, int showTime, int requestForStartAd) {
		Intent intent = new Intent(activity, SplashAdActivity.class);
		intent.putExtra(IMAGEID, imageId);
		intent.putExtra(IMAGEHEIGHT, imageHeight);
		intent.putExtra(IMAGEWIDTH, imageWidth);
		intent.putExtra(SHOWTIME, showTime);
		activity.startActivityForResult(intent, requestForStartAd);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public static String getImageId(Intent intent) {
		return intent.getStringExtra(IMAGEID);
	}

	/**
	 * Defaults of 640 by 1136 pixels and 4 seconds apply when an extra was not set.
	 */
	public static int getImageHeight(Intent intent) {
		return intent.getIntExtra(IMAGEHEIGHT, 1136);
	}

	public static int getImageWidth(Intent intent) {
		return intent.getIntExtra(IMAGEWIDTH, 640);
	}

	public static int getShowSecond(Intent intent) {
		return intent.getIntExtra(SHOWTIME, 4);
	}

	@Override
	protected void onDestroy() {
		// Frees the shown bitmap before the view hierarchy is torn down.
		ImageWorker.recycleImageView((ImageView) findViewById(R.id.splash_ad_img));
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_ad);
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final ZhiyueScopedImageFetcher imageFetcher = application
				.createScopedImageFetcher();
		final String imageId = getImageId(getIntent());
		final int showSecond = getShowSecond(getIntent());

		// Draw info scales the source size to the screen width; the URL must use these same
		// numbers, since the cache file name is derived from the URL.
		final ImageUtils.ImageDrawInfo dinfo = ImageUtils.fixWidthOptimizeDrawInfoForStart(
				getImageWidth(getIntent()), getImageHeight(getIntent()), application
						.getSystemManager().getDisplayMetrics().widthPixels);

		String imageUrl = ZhiyueUrl.genImageUrl0(imageId, dinfo.imageWidth,
				dinfo.imageHeight);

		String localFileName = imageFetcher.getLocalFileName(imageUrl);
		// Only a cached image is shown; nothing is fetched from the network, so a cache miss
		// closes the ad immediately.
		if (!new File(localFileName).exists()) {
			finish();
		} else {
			ImageWorker.ImageQuery.Callback callback = new ImageWorker.ImageQuery.Callback() {
				@Override
				public void handle(ImageWorker.ImageQuery imageQuery, Bitmap bitmap) {
					if (bitmap != null) {
						new UserShowCommiter(application.getZhiyueModel())
								.commitSplash(imageId, null);
						// Counts one show, then keeps the ad up for showSecond seconds, e.g. the
						// default 4 gives a 4000 ms delay.
						onTimeout(showSecond * 1000);
					} else {
						finish();
					}
				}

				protected void onTimeout(long timeout) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, timeout);
				}

				@Override
				public void onGetBitmap(Bitmap bitmap, ImageWorker.ImageQuery imageQuery,
						ImageView imgView) {
					// Starts from fill-parent params, then lets the crop-head helper adjust them
					// from the requested size and the decoded bitmap.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					ImageUtils.setLayoutParamsForCropHead(layoutParams,
							imageQuery.getReqWidth(),
							imageQuery.getReqHeight(), bitmap);
					imgView.setLayoutParams(layoutParams);
				}
			};
			// Decodes at screen width and user frame height; the callback above handles both the
			// layout and the result.
			imageFetcher.loadLocalImage(
					localFileName,
					application.getSystemManager().getDisplayMetrics().widthPixels,
					application.getSystemManager().getUserFrameHeight(),
					(ImageView) findViewById(R.id.splash_ad_img), callback);
		}
	}
}

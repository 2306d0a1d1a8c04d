/*
 * Fills a comment's comment_images row with square thumbnails from the scoped fetcher. Each
 * thumbnail opens the image viewer at its own index, over urls sized to the screen width. Nothing
 * is shown when the application says articles need no images, or when there are no ids.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a comment in a row, small, each opening the image viewer.
 */
public class CommentImageView {

	final LinearLayout images;
	final Activity activity;
	final ZhiyueScopedImageFetcher imageFetcher;
	final ZhiyueApplication application;

	public CommentImageView(View view, Activity activity, ZhiyueScopedImageFetcher imageFetcher,
			ZhiyueApplication application) {
		this.images = (LinearLayout) view.findViewById(R.id.comment_images);
		this.activity = activity;
		this.imageFetcher = imageFetcher;
		this.application = application;
	}

	public void resetView() {
		// Clearing first keeps a reused row from showing the last comment's thumbnails.
		images.removeAllViews();
		images.setVisibility(View.GONE);
	}

	/** sizeDp: the side of each picture */
	public void setImages(String[] imageIds, int sizeDp) {
		resetView();
		// imageIds must not be null; its length is read here.
		if (!application.isArticleNeedImage() || imageIds.length == 0) {
			return;
		}
		images.setVisibility(View.VISIBLE);
		// dp to pixels, truncated: 64 dp at density 1.5 gives 96 px.
		int size = (int) (sizeDp * activity.getResources().getDisplayMetrics().density);
		int width = application.getDisplayMetrics().widthPixels;
		final List<String> urls = new ArrayList<String>(imageIds.length);
		for (String imageId : imageIds) {
			// The viewer gets urls at the screen's width, while each thumbnail is fetched by id at
			// size by size.
			urls.add(ZhiyueUrl.genImageUrl0(imageId, width, 0));
		}
		for (int i = 0; i < imageIds.length; i++) {
			ImageView image = new ImageView(activity);
			image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageFetcher.loadImage(imageIds[i], size, size, image);
			// A final copy of i, so each listener opens the viewer at its own picture.
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImgViewerActivityFactory.start(activity, urls, index, null, null, null, false);
				}
			});
			images.addView(image);
		}
	}
}

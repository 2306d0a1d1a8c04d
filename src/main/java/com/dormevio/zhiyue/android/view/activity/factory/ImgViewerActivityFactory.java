package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.ImgViewerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens images full screen, from one of them on, and reads what the viewer was opened with.
 */
public class ImgViewerActivityFactory {

	public enum ImageType {
		// an image on the server
		URL,
		// an image file on the device
		LOCAL
	}

	/** an image to show: its address or its file */
	public static class Image implements Serializable {
		public final String img;
		public final ImageType type;
		// degrees to turn a local image by
		int rotate;

		public Image(String img, ImageType type) {
			this.img = img;
			this.type = type;
		}

		public int getRotate() {
			return rotate;
		}

		@Override
		public String toString() {
			return type + " " + img;
		}
	}

	static final String IMAGES = "images";
	static final String OFFSET = "offset";
	static final String ARTICLE_ID = "articleId";
	static final String TITLE = "title";
	static final String SHARE_TEXT = "shareText";
	static final String NEED_SHARE = "needShare";

	/**
	 * The images at the urls, from the one at offset on; articleId, title and shareText are for
	 * sharing an image of an article, when needShare.
	 */
	public static void start(Activity activity, List<String> urls, int offset, String articleId, String title,
			String shareText, boolean needShare) {
		ArrayList<Image> images = new ArrayList<Image>(urls.size());
		for (String url : urls) {
			images.add(new Image(url, ImageType.URL));
		}
		Intent intent = new Intent(activity, ImgViewerActivity.class);
		intent.putExtra(IMAGES, images);
		intent.putExtra(OFFSET, offset);
		intent.putExtra(ARTICLE_ID, articleId);
		intent.putExtra(TITLE, title);
		intent.putExtra(SHARE_TEXT, shareText);
		intent.putExtra(NEED_SHARE, needShare);
		activity.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	public static List<Image> getInputImageUrls(Intent intent) {
		return (List<Image>) intent.getSerializableExtra(IMAGES);
	}

	public static int getInputImageOffset(Intent intent) {
		return intent.getIntExtra(OFFSET, 0);
	}

	public static String getInputArticleId(Intent intent) {
		return intent.getStringExtra(ARTICLE_ID);
	}

	public static String getInputImgTitle(Intent intent) {
		return intent.getStringExtra(TITLE);
	}

	public static String getInputShareText(Intent intent) {
		return intent.getStringExtra(SHARE_TEXT);
	}

	public static boolean getNeedShare(Intent intent) {
		return intent.getBooleanExtra(NEED_SHARE, false);
	}
}

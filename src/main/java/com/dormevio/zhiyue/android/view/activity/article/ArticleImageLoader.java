package com.dormevio.zhiyue.android.view.activity.article;

import android.webkit.WebView;

import com.dormevio.zhiyue.android.model.transform.HtmlBuilder;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.io.File;
import java.util.List;

/**
 * Loads the images of an article page: each one is downloaded to the image cache, then the page
 * swaps its placeholder (HtmlBuilder.addImage) for the file.
 */
public class ArticleImageLoader {

	final ZhiyueScopedImageFetcher imageFetcher;

	public ArticleImageLoader(ZhiyueScopedImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	public void load(final WebView webView, List<String> imageUrls) {
		for (String url : imageUrls) {
			imageFetcher.loadImageToLocal(url, new ImageWorker.Download2LocalCallback() {
				@Override
				public void handle(boolean success, String url, File file) {
					if (success) {
						webView.loadUrl(HtmlBuilder.buildchangeImageSrcScript(MD5String.getMD5(url),
								"file://" + file.getAbsolutePath()));
					}
				}
			});
		}
	}
}

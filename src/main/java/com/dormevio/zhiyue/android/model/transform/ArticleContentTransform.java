package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of an article: their addresses on the server and their files in the image cache.
 */
public class ArticleContentTransform {

	static final String IMAGE_PATH = "/img/";

	final ZhiyueScopedImageFetcher imageFetcher;

	public ArticleContentTransform(ZhiyueScopedImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * The image id in an address that ZhiyueUrl.genImageUrl0 made.
	 */
	public static String getImageId(String imageUrl) {
		String imageId = imageUrl.substring(imageUrl.indexOf(IMAGE_PATH) + IMAGE_PATH.length());
		int query = imageId.indexOf('?');
		return query < 0 ? imageId : imageId.substring(0, query);
	}

	public String getImageUrl(String imageId, ImageInfo imageInfo) {
		return ZhiyueUrl.genImageUrl0(imageId, imageInfo.getWidth(), imageInfo.getHeight());
	}

	/** the addresses of the images, in their order, as the image viewer takes them */
	public List<String> getImageUrls(List<ImageInfo> imageInfos) {
		List<String> urls = new ArrayList<String>(imageInfos.size());
		for (ImageInfo imageInfo : imageInfos) {
			urls.add(getImageUrl(imageInfo.getImageId(), imageInfo));
		}
		return urls;
	}

	public String getLocalImageFileName(ImageInfo imageInfo) {
		return getLocalImageFileName(getImageUrl(imageInfo.getImageId(), imageInfo));
	}

	public String getLocalImageFileName(String imageUrl) {
		return imageFetcher.getLocalFileName(imageUrl);
	}
}

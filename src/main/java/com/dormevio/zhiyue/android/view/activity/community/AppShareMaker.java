package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * What sharing an app sends: the app's QR code image, and its text for a weibo.
 */
public class AppShareMaker {

	public static class AppInfo {
		// id of the QR code image on the server
		public String appQrImage;
		// its address, at the size a share shows it
		public String imageRemote;
		// its file once loaded
		public String localImageFileName;
	}

	public final AppInfo appInfo = new AppInfo();

	final ZhiyueModel zhiyueModel;
	final String appName;

	public AppShareMaker(ZhiyueModel zhiyueModel, ArticleContentTransform articleContentTransform, String appName) {
		this.zhiyueModel = zhiyueModel;
		this.appName = appName;
		ImageInfo image = new ImageInfo();
		image.setImageId(ShareInfo.QR_IMAGE_ID);
		image.setWidth(200);
		image.setHeight(200);
		appInfo.appQrImage = ShareInfo.QR_IMAGE_ID;
		appInfo.imageRemote = articleContentTransform.getImageUrl(ShareInfo.QR_IMAGE_ID, image);
		appInfo.localImageFileName = articleContentTransform.getLocalImageFileName(appInfo.imageRemote);
	}

	/**
	 * The text given, else the server's text for sharing the app to a weibo, else the app's name.
	 */
	public String getWeiboAppShareInfoText(String text) {
		if (StringUtils.isNotBlank(text)) {
			return text;
		}
		AppShareText shareText = zhiyueModel.getAppShareText();
		return shareText != null && StringUtils.isNotBlank(shareText.getWeibo()) ? shareText.getWeibo() : appName;
	}
}

package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.image.QiniuMeta;
import com.dormevio.zhiyue.android.model.meta.image.QiniuUploadResult;
import com.dormevio.zhiyue.android.utils.StringUtils;

import org.apache.http.HttpException;

/**
 * Uploads images to Qiniu under a key the app server hands out; the key is the image id.
 */
public class QiniuUploadManager {

	final ZhiyueApi api;

	public QiniuUploadManager(ZhiyueApi api) {
		this.api = api;
	}

	/**
	 * @param rotate degrees the image is to be turned by; the server makes the turned copy,
	 *               under a second key
	 * @return code 0 and the image id as message, or the failure
	 */
	public ActionMessage upload(String filePath, int rotate) throws HttpException, DataParserException {
		QiniuMeta meta = api.getQiniuInfo();
		if (StringUtils.isBlank(meta.getToken()) || StringUtils.isBlank(meta.getKey())) {
			return new ActionMessage(1, "no upload token");
		}
		QiniuUploadResult result = api.uploadQiniuImage(filePath, meta.getKey(), meta.getToken());
		if (StringUtils.isBlank(result.getKey())) {
			return new ActionMessage(1, "upload failed");
		}
		String imageId = result.getKey();
		int degree = (rotate % 360 + 360) % 360;
		if (degree == 0) {
			return new ActionMessage(0, imageId);
		}
		QiniuMeta turned = api.getQiniuInfo();
		if (StringUtils.isBlank(turned.getKey())) {
			return new ActionMessage(1, "no key for the turned image");
		}
		ActionMessage rotated = api.uploadRotate(imageId, "" + degree, turned.getKey());
		return rotated.getCode() == 0 ? new ActionMessage(0, turned.getKey()) : rotated;
	}
}

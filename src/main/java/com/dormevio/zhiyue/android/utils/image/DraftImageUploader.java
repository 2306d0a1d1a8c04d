package com.dormevio.zhiyue.android.utils.image;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;

import org.apache.http.HttpException;

/**
 * Uploads an image file of a draft to the app's image store.
 */
public class DraftImageUploader {
	final ZhiyueModel zhiyueModel;

	public DraftImageUploader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * @param rotate
	 *            degrees the image is to be turned by
	 */
	public ImagePostResult upload(String filePath, int rotate) throws HttpException, DataParserException {
		return new ImagePostResult(zhiyueModel.uploadImage(filePath, rotate));
	}
}

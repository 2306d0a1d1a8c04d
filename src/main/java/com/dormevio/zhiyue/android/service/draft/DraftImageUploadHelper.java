package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import java.util.List;

import org.apache.http.HttpException;

/**
 * Uploads a draft's local images and gives their ids as the ";"-joined text a post carries.
 */
public class DraftImageUploadHelper {

	// the image ids, ";"-joined, once all are uploaded
	public String imageText;

	/**
	 * An uploaded image stays in the draft under its id, so a retry does not send it again.
	 *
	 * @return null when every image is uploaded, else the failure
	 */
	public ActionMessage uploadAndGenSimpleText(ZhiyueModel zhiyueModel, List<ImageDraftImpl> images)
			throws HttpException, DataParserException {
		StringBuilder text = new StringBuilder();
		if (images != null) {
			for (ImageDraftImpl image : images) {
				if (image.isLocal()) {
					ActionMessage result = zhiyueModel.uploadImage(image.getPath(), image.getRotate());
					if (result.getCode() != 0) {
						return new ActionMessage(result.getCode(), "图片上传失败");
					}
					image.setUploaded(result.getMessage());
				}
				if (text.length() > 0) {
					text.append(';');
				}
				text.append(image.getPath());
			}
		}
		imageText = text.toString();
		return null;
	}
}

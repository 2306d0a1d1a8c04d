package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

/**
 * The upload of one image: code 0 and the image id as message, or the failure.
 */
public class ImagePostResult {
	final ActionMessage actionMessage;

	public ImagePostResult(ActionMessage actionMessage) {
		this.actionMessage = actionMessage;
	}

	public ActionMessage getActionMessage() {
		return actionMessage;
	}
}

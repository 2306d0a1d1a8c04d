package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Deletes a comment (its author's or, for an admin, anyone's) on the server.
 */
public class ArticleCommentDeleter {

	public interface Callback {
		/** e is null when the server answered; message holds its answer then */
		void handle(Exception e, ActionMessage message);
	}

	final ZhiyueModel zhiyueModel;
	final String commentId;

	public ArticleCommentDeleter(ZhiyueModel zhiyueModel, String commentId) {
		this.zhiyueModel = zhiyueModel;
		this.commentId = commentId;
	}

	public void delete(final Callback callback) {
		new ActionTask() {
			@Override
			protected ActionMessage query() throws Exception {
				return zhiyueModel.userRemoveComment(commentId);
			}
		}.setCallback(callback == null ? null : new ActionTask.ActionCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage message) {
				callback.handle(e, message);
			}
		}).execute();
	}
}

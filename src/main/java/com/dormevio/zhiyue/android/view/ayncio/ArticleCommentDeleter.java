package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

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
		new AsyncTask<Void, Void, ActionMessage>() {
			Exception e;

			@Override
			protected ActionMessage doInBackground(Void... params) {
				try {
					return zhiyueModel.userRemoveComment(commentId);
				} catch (Exception e) {
					this.e = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(ActionMessage message) {
				if (callback != null) {
					callback.handle(e, message);
				}
			}
		}.execute();
	}
}

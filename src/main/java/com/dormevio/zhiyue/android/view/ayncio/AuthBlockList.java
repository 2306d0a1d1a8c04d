/*
 * Runs a block or an unblock of one user through the model's contrib managers on an AsyncTask.
 * Either the server's ActionMessage or the thrown exception is packed into a CommitResult, which
 * reaches the callback on the main thread. The static blockAuth builds a one-off instance for a
 * single call, and both instance methods funnel into commit with a flag.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * The authors the current user blocks: blocks one or lifts a block, in the background.
 */
public class AuthBlockList {

	public static class CommitResult {
		public Exception e;
		public ActionMessage message;

		/** what went wrong, as the server or the failure says it */
		public String errorMsg() {
			// The server's text comes first, then the exception's text; with neither present the
			// result is null.
			if (message != null && message.getMessage() != null) {
				return message.getMessage();
			}
			return e != null ? e.getMessage() : null;
		}
	}

	public interface CommitCallback {
		void handle(CommitResult result);
	}

	final ZhiyueModel zhiyueModel;

	public AuthBlockList(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public static void blockAuth(ZhiyueModel zhiyueModel, String userId, CommitCallback callback) {
		new AuthBlockList(zhiyueModel).blockAuth(userId, callback);
	}

	public void blockAuth(String userId, CommitCallback callback) {
		commit(userId, true, callback);
	}

	public void removeBlockAuth(String userId, CommitCallback callback) {
		commit(userId, false, callback);
	}

	private void commit(final String userId, final boolean block, final CommitCallback callback) {
		new AsyncTask<Void, Void, CommitResult>() {
			@Override
			protected CommitResult doInBackground(Void... params) {
				CommitResult result = new CommitResult();
				try {
					// Any failure is caught here, so onPostExecute always gets a non-null
					// CommitResult with either message or e filled in.
					result.message = block ? zhiyueModel.getContribManagers().contribBlock(userId)
							: zhiyueModel.getContribManagers().contribRemoveBlock(userId);
				} catch (Exception e) {
					result.e = e;
				}
				return result;
			}

			@Override
			protected void onPostExecute(CommitResult result) {
				// With a null callback the call still runs and its result is dropped.
				if (callback != null) {
					callback.handle(result);
				}
			}
		}.execute();
	}
}

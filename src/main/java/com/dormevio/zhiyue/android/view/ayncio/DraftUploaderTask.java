/*
 * Uploads one draft and keeps the draft store, a single status notification, a draft-update
 * broadcast and the app badge in step with the outcome. doInBackground records the draft as
 * uploading, checks the network, calls the caller's Callback.upload (repeating it once after an
 * HttpException), and maps the returned ActionMessage to success or failure. processMessage and
 * the failure path each resolve the draft's status and call finishThis, which redraws the
 * notification and broadcasts. onPostExecute shows the message text, if any, and hands the final
 * flag and message to the callback. The callback must be non-null, since both upload and
 * onPostExecute are called on it unconditionally.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;

import org.apache.http.HttpException;

public class DraftUploaderTask extends AsyncTask<Void, Void, Void> {


	private SystemManagers systemManagers;

	ZhiyueModel zhiyueModel;
	Draft draft;
	boolean successUploaded;

	ActionMessage actionMessage;

	Context context;
	DraftManager draftManager;
	private NotificationManager mNotificationMgr;

	boolean retry;

	String postText;

	Callback callback;
	private static final String append_failed = " 条上传失败";
	private static final String append_draft = "，点击进入草稿箱";

	public DraftUploaderTask(ZhiyueModel zhiyueModel, Draft draft,
			Context context, DraftManager draftManager,
			NotificationManager mNotificationMgr, boolean retry,
			SystemManagers systemManagers, Callback callback) {
		this.successUploaded = false;

		this.actionMessage = null;
		this.zhiyueModel = zhiyueModel;
		this.draft = draft;
		this.context = context;
		this.draftManager = draftManager;
		this.mNotificationMgr = mNotificationMgr;
		this.retry = retry;
		this.systemManagers = systemManagers;

		// Captured at construction so the retry, success and failure events all trace the same
		// post text.
		this.postText = draft.getPostText();

		this.callback = callback;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);

		if (actionMessage != null)
			Notice.notice(context, actionMessage.getMessage());
		callback.onPostExecute(successUploaded, actionMessage);
	}

	@Override
	protected Void doInBackground(Void... voids) {
		if (retry)
			ZhiyueEventTrace.foundDraftRetryEvent(context,postText);
		// Removes the previous notification under the shared tag and id before posting the
		// uploading state in its place.
		mNotificationMgr.cancel("10001", 10001);
		this.updateNotification(draft, UploadStat.UPLOADING, "");
		// The draft is added to the store before uploading, so it can later be resolved to success
		// or failure.
		draftManager.addDraft(draft);

		successUploaded = false;
		actionMessage = null;

		// Without network no upload is attempted; the reason is set, actionMessage stays null, and
		// the failure branch below runs.
		if (!systemManagers.netWorkable()) {
			draft.setReason("无法连接到网络，请检查网络配置");
		} else {
			// 上传，网络错误时重试一次
			try {
				actionMessage = callback.upload();
			} catch (HttpException e1) {
				try {
					actionMessage = callback.upload();
				} catch (HttpException e) {
					e.printStackTrace();
					actionMessage = new ActionMessage(-1, "网络错误");
				} catch (DataParserException e) {
					e.printStackTrace();
					actionMessage = new ActionMessage(-2, "数据错误");
				}
			} catch (DataParserException e1) {
				e1.printStackTrace();
				actionMessage = new ActionMessage(-2, "数据错误");
			} finally {
				// Guarantees a non-null message when upload returned null, so processMessage
				// always receives an ActionMessage on this path.
				if (actionMessage == null)
					actionMessage = new ActionMessage(-1, "上传失败");
			}
			// 处理上传结果
			successUploaded = processMessage(actionMessage);
		}

		// Failure handling lives here because processMessage resolves and notifies only on
		// success.
		if (!successUploaded) {
			ZhiyueEventTrace.foundDraftFailedEvent(context,draft.getReason());
			draftManager.resolveDraft(draft, UploadStat.UPLOAD_FAILED);
			finishThis(draft, UploadStat.UPLOAD_FAILED, "");
		}

		return null;
	}

	private boolean processMessage(ActionMessage actionMessage) {
		if (actionMessage == null) {
			draft.setReason("上传结果返回为空");
		} else {
			int code = actionMessage.getCode();
			// Code 0 marks success: the draft is resolved as successful, traced, and the
			// notification gets the message's extra value, where "1" selects the wait-for-verify
			// text.
			if (code == 0) {
				draftManager.resolveDraft(draft, UploadStat.UPLOAD_SUCCESS);
				ZhiyueEventTrace.foundDraftSuccessEvent(context,postText);
				finishThis(draft, UploadStat.UPLOAD_SUCCESS,
						actionMessage.getExtra());
				return true;
			} else {
				// Any nonzero code keeps the server message as the failure reason shown in the
				// notification.
				draft.setReason(actionMessage.getMessage());
			}
		}
		return false;
	}

	private void finishThis(Draft upload, UploadStat result, String extraCode) {
		updateNotification(upload, result, extraCode);
		sendDraftUpdate();
	}

	private void sendDraftUpdate() {
		context.sendBroadcast(DraftActivityFactory.buildReceiverIntent());
	}

	void updateNotification(Draft upload, UploadStat result, String extraCode) {
		NotificationCompat.Builder mNotificationBuilder = build(upload, result);
		String text = "";
		// Read after resolveDraft, so the failed count already includes this draft when it failed.
		int failed = draftManager.getFailed();
		if (result == UploadStat.UPLOAD_FAILED) {
			mNotificationBuilder
					.setSmallIcon(R.drawable.attitude_falseinfo_icon);
			text = context.getString(R.string.notification_upload_failed);
			if (StringUtils.isNotBlank(upload.getReason()))
				text = text + ":" + upload.getReason();
			// With two failed drafts the content text is " 2 条上传失败，点击进入草稿箱".
			mNotificationBuilder.setContentText(" " + failed + append_failed + append_draft);
		} else if (result == UploadStat.UPLOADING) {
			mNotificationBuilder.setSmallIcon(R.drawable.upload_gif3);
			text = context.getString(R.string.notification_uploading_progress);
			mNotificationBuilder.setContentText("正在上传：" + upload.viewPostText());
		} else if (result == UploadStat.UPLOAD_SUCCESS) {
			mNotificationBuilder.setSmallIcon(R.drawable.post_success);
			if (StringUtils.equals(extraCode, "1"))
				text = context
						.getString(R.string.notification_uploadsuccess_post_wait_verify);
			else
				text = context.getString(R.string.notification_uploadsuccess_post);
			// With no failures this reads " 1 条上传成功" and the notification auto-cancels; with three
			// failures it appends "，仍有 3 条上传失败".
			mNotificationBuilder.setContentText(" 1 条上传成功" + (failed == 0 ? "" : "，仍有 " + failed + " 条上传失败"));
			if(failed == 0)
				mNotificationBuilder.setAutoCancel(true);
		}
		mNotificationBuilder.setWhen(System.currentTimeMillis());
		// The title and ticker are the draft's name followed by the status text, plus ":" and the
		// reason for failures that have one.
		String prtext = upload.name() + text;
		mNotificationBuilder.setContentTitle(prtext);
		mNotificationBuilder.setTicker(prtext);
		// Reusing tag "10001" and id 10001 replaces the single upload notification instead of
		// stacking new ones.
		mNotificationMgr.notify("10001", 10001, mNotificationBuilder.getNotification());

		// The badge shows the failed-draft count on every state change, including the uploading
		// state.
		BadgeRequestFactory.sendBadge(context,failed,BadgeRequestFactory.Type.draft);

	}

	private NotificationCompat.Builder build(Draft draft, UploadStat result) {
		NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(
				context);
		mNotificationBuilder.setContentText(draft.viewPostText());

		// The uploading notification is ongoing, while the finished states auto-cancel.
		if (result == UploadStat.UPLOADING) {
			mNotificationBuilder.setOngoing(true);
		} else {
			mNotificationBuilder.setAutoCancel(true);
		}
		Intent notificationIntent = new Intent();
		// Only the failed state opens the splash screen with this draft; other states get an empty
		// intent.
		if(result == UploadStat.UPLOAD_FAILED)
			notificationIntent = SplashActivityFactory.buildIntentFromDraft(
					context, draft);
		// FLAG_UPDATE_CURRENT with request code 10001 makes the pending intent carry the newest
		// draft's intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				10001, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotificationBuilder.setContentIntent(contentIntent);
		return mNotificationBuilder;
	}

	/**
	 * upload performs the real post and may throw the two exceptions the task maps to error codes;
	 * onPostExecute receives the final result.
	 */
	public static interface Callback {
		public ActionMessage upload() throws HttpException,
				DataParserException;

		public void onPostExecute(boolean successUploaded,
				ActionMessage actionMessage);
	}
}

/*
 * Sends a saved draft to the server from a started service, not from the screen that made it.
 * start() puts the draft into the intent as JSON, together with its type's name, and
 * onStartCommand rebuilds the draft from them. Each rebuilt draft goes to a DraftUploaderTask
 * whose callback calls upload() and then lowers the running count. The service stops itself once
 * that count is back at zero. upload() picks the server call by the draft's runtime class: audio
 * comment, comment with images, post, or plain text comment.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;

import org.apache.http.HttpException;

/**
 * Uploads a draft in the background, apart from the screen it was written on: a comment sent
 * from the keyboard, or a draft sent again from the draft box.
 */
public class DraftUploadService extends Service {

	static final String TAG = "DraftUploadService";
	/**
	 * These three extra keys are written by start() and read back by onStartCommand, so both sides
	 * must use the same names.
	 */
	static final String EXTRA_DRAFT = "draft";
	static final String EXTRA_TYPE = "draft_type";
	static final String EXTRA_RETRY = "retry";

	// uploads still running; the service stops after the last
	int running;

	/**
	 * When the draft can't be written as JSON, the error is logged and no service is started.
	 */
	public static void start(Context context, Draft draft, boolean retry) {
		Intent intent = new Intent(context, DraftUploadService.class);
		try {
			intent.putExtra(EXTRA_DRAFT, JsonWriter.writeValue(draft));
		} catch (Exception e) {
			Log.e(TAG, "can't write the draft", e);
			return;
		}
		// The type's name must be one that DraftType.valueOf accepts in onStartCommand, because it
		// chooses the class the JSON is parsed into.
		intent.putExtra(EXTRA_TYPE, draft.type().name());
		intent.putExtra(EXTRA_RETRY, retry);
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Draft draft;
		try {
			// A missing type extra (null) or an unknown type name makes valueOf throw, and that is
			// handled below like a failed parse.
			draft = JsonParser.getValueEx(intent.getStringExtra(EXTRA_DRAFT),
					draftClass(DraftType.valueOf(intent.getStringExtra(EXTRA_TYPE))));
		} catch (Exception e) {
			Log.e(TAG, "can't read the draft", e);
			// An unreadable draft stops the service only when no other upload is still counted, so
			// uploads already under way are not cut short.
			stopIfIdle();
			return START_NOT_STICKY;
		}
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final ZhiyueModel zhiyueModel = application.getZhiyueModel();
		final Draft upload = draft;
		// The count goes up before the task starts and goes down in onPostExecute. For example,
		// with two drafts started and the first one done, running is 1 and the service stays.
		running++;
		new DraftUploaderTask(zhiyueModel, draft, this, application.getDraftManager(),
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE),
				intent.getBooleanExtra(EXTRA_RETRY, false), application.getSystemManager(),
				new DraftUploaderTask.Callback() {
					@Override
					public ActionMessage upload() throws HttpException, DataParserException {
						return DraftUploadService.upload(zhiyueModel, upload);
					}

					@Override
					public void onPostExecute(boolean successUploaded, ActionMessage actionMessage) {
						running--;
						stopIfIdle();
					}
				}).execute();
		// START_NOT_STICKY means the system does not recreate the service with this intent after
		// the process is killed.
		return START_NOT_STICKY;
	}

	private void stopIfIdle() {
		if (running == 0) {
			stopSelf();
		}
	}

	/**
	 * Any type not listed here, including the plain text comment, is parsed as TextCommentDraft.
	 */
	static Class<? extends Draft> draftClass(DraftType type) {
		switch (type) {
		case audio_comment:
			return AudioCommentDraft.class;
		case text_image_comment:
			return TextImageCommentDraft.class;
		case post:
			return PostDraft.class;
		default:
			return TextCommentDraft.class;
		}
	}

	/** sends the draft as its kind is sent */
	static ActionMessage upload(ZhiyueModel zhiyueModel, Draft draft) throws HttpException, DataParserException {
		// The instanceof checks run in this order. A draft that matches none of them falls through
		// to the TextCommentDraft cast at the end, and any other subclass throws
		// ClassCastException there.
		if (draft instanceof AudioCommentDraft) {
			AudioCommentDraft audio = (AudioCommentDraft) draft;
			ArticleComment comment = zhiyueModel.uploadAudio(audio.getAudioFile(), audio.getAudioCodec(),
					audio.getDuration(), audio.getArticleId(), audio.getCommentId(), audio.getPostText());
			// Only the null check on the returned comment decides the result: -1 for failure, 0
			// for success. The comment itself is not passed on.
			return comment == null ? new ActionMessage(-1, "上传失败") : new ActionMessage(0, "上传成功");
		}
		if (draft instanceof TextImageCommentDraft) {
			TextImageCommentDraft textImage = (TextImageCommentDraft) draft;
			DraftImageUploadHelper helper = new DraftImageUploadHelper();
			// A non-null result from the helper is returned as the outcome. Otherwise the comment
			// is posted with the imageText that the helper holds after this call.
			ActionMessage failed = helper.uploadAndGenSimpleText(zhiyueModel, textImage.getImages());
			return failed != null ? failed : zhiyueModel.commentArticle(textImage.getArticleId(),
					textImage.getCommentId(), textImage.getPostText(), false, helper.imageText);
		}
		if (draft instanceof PostDraft) {
			// as the post editor sends it: the images first, their ids joined with ";"
			PostDraft post = (PostDraft) draft;
			// Each id is followed by ";", so two images give "id1;id2;". With no image list the
			// string stays "".
			String imageIds = "";
			if (post.getImages() != null) {
				SyncImageUploader uploader = new SyncImageUploader(zhiyueModel.getSystemManagers().getAppImageDir()
						.getAbsolutePath(), new DraftImageUploader(zhiyueModel));
				for (ImageDraftImpl image : post.getImages()) {
					// execute() leaves postResult null when reading or sending the image failed.
					// For an image already on the server, the message carries its path, with code
					// 0.
					ImagePostResult result = uploader.execute(image).postResult;
					// The first failed image stops the post: nothing is posted, and code 1 is
					// returned.
					if (result == null || result.getActionMessage().getCode() != 0) {
						return new ActionMessage(1, "图片上传失败");
					}
					imageIds += result.getActionMessage().getMessage() + ";";
				}
			}
			// A post with a non-blank id is sent through updateContribute under that id, and a
			// post without one through postContribute.
			return StringUtils.isNotBlank(post.getId()) ? zhiyueModel.updateContribute(post.getId(),
					post.getPostText(), imageIds, post.getTargets()) : zhiyueModel.postContribute(post.getPostText(),
					imageIds, post.getTargets());
		}
		TextCommentDraft text = (TextCommentDraft) draft;
		// Plain text comments carry their share flag and an empty image text.
		return zhiyueModel.commentArticle(text.getArticleId(), text.getCommentId(), text.getPostText(),
				text.isShare(), "");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can't bind; the service works only through start().
		return null;
	}
}

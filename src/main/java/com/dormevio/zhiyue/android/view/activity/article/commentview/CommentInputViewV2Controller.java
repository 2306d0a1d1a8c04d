/*
 * Connects a comment input view that can carry images to an image picker and a background
 * uploader. The constructor builds an ImageUploadController tied to the view's camera and gallery
 * buttons and image list, keeps the count badge in step with the selected images, and sets a post
 * handler. That handler packs the text and images into a draft and runs a DraftUploaderTask. The
 * hosting activity must pass onActivityResult through so results for the two request codes reach
 * the image controller. replyMeta comes from the superclass and is reset to defaultReplyMeta after
 * each post attempt and when an empty reply is cancelled.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.ImageUploadController;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.util.List;

import org.apache.http.HttpException;

public class CommentInputViewV2Controller extends CommentInputViewController {

	/**
	 * Request codes for the camera and gallery; they come from the caller and are matched in
	 * onActivityResult.
	 */
	int TAKE_PICTURE_FLAG;
	int PEEK_PICTURE_FLAG;

	ImageUploadController imageUploadController;

	public CommentInputViewV2Controller(ZhiyueActivity activity,
			final CommentInputViewV2 commentInputView, int LOGIN_FOR_COMMENT_FLAG, boolean needHide, ReplyMeta _defaultReplyMeta, final int TAKE_PICTURE_FLAG, final int PEEK_PICTURE_FLAG) {
		super(commentInputView, LOGIN_FOR_COMMENT_FLAG, needHide, _defaultReplyMeta);

		this.TAKE_PICTURE_FLAG = TAKE_PICTURE_FLAG;
		this.PEEK_PICTURE_FLAG = PEEK_PICTURE_FLAG;

		ZhiyueApplication app = (ZhiyueApplication) activity.getApplication();

		imageUploadController = new ImageUploadController(activity, app.getSystemManager(), app.createScopedImageFetcher(), commentInputView.takeImageButton, commentInputView.peekImageButton, commentInputView.imageUploadList, 170, 9, false, TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG, new ImageUploadControllerBase.ImageChangeCallback() {

			// The badge shows the selected-image count only when it is positive; for example, size
			// 3 shows "3" and size 0 hides the badge.
			public void onNewCount(int max, int size) {
				if (size > 0) {
					commentInputView.numberView.setText(size + "");
					commentInputView.numberView.setVisibility(View.VISIBLE);
				} else {
					commentInputView.numberView.setVisibility(View.GONE);
				}

			}

		});

		commentInputView.setOnPostListener(new View.OnClickListener() {

			public void onClick(View v) {

				final String commentText = commentInputView.getCommentText();
				final List<ImageDraftImpl> selectedImages = CommentInputViewV2Controller.this.imageUploadController.getImageInfos();

				// A post needs either non-blank text or at least one image; blank text with a null
				// or empty image list is rejected before anything is disabled.
				if (StringUtils.isBlank(commentText) && (selectedImages == null || selectedImages.size() == 0)) {
					Notice.notice(context, "评论内容不能为空");
					return;
				}

				// Turned off so a second tap can't post twice; onPostExecute turns it back on
				// whether or not the upload succeeded.
				commentInputView.enablePostButton(false);

				// The draft copies the article and comment ids from replyMeta now, so resetting
				// replyMeta below does not change the target of this upload.
				final TextImageCommentDraft textImageCommentDraft = new TextImageCommentDraft(System.currentTimeMillis(), replyMeta.articleId, replyMeta.commentId, commentText, selectedImages, UploadStat.UN_PROCESS);

				if (!VenderLoader.checkBlocked(zhiyueModel.getUser(), context)) {
					ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();
					DraftUploaderTask draftUploaderTask = new DraftUploaderTask(zhiyueModel, textImageCommentDraft, context, app.getDraftManager(), (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), false, app.getSystemManager(), new DraftUploaderTask.Callback() {
						public void onPostExecute(boolean success, ActionMessage result) {
							commentInputView.enablePostButton(true);

							// On failure the text and images stay in place so the user can post
							// again.
							if (success) {
								commentInputView.clear();
								imageUploadController.clearImages(false);
								if (callback != null) {
									callback.onNewComment(result);
								}
							}
						}

						@Override
						public ActionMessage upload() throws HttpException, DataParserException {
							DraftImageUploadHelper dm = new DraftImageUploadHelper();
							// Images are uploaded first. A non-null message from the helper is
							// returned as the result as it is, and the comment is not posted;
							// otherwise the comment is posted with the helper's imageText
							// attached.
							ActionMessage actionMessage = dm.uploadAndGenSimpleText(zhiyueModel, textImageCommentDraft.getImages());
							if (actionMessage == null) {
								actionMessage = zhiyueModel.commentArticle(textImageCommentDraft.getArticleId(), textImageCommentDraft.getCommentId(), textImageCommentDraft.getPostText(), false, dm.imageText);
							}
							return actionMessage;
						}
					});
					draftUploaderTask.execute();
				} else {
					Notice.notice(context, R.string.forum_comment_blocked_post_failed);
				}
				// The reply target is reset right away on both branches, without waiting for the
				// async upload to finish.
				replyMeta = defaultReplyMeta;
				ViewUtils.hideSoftInputMode(commentInputView.commentEdit, context, true);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == PEEK_PICTURE_FLAG || requestCode == TAKE_PICTURE_FLAG) {
			// A successful gallery pick clears the current images before the controller handles
			// the result, so the pick replaces the set; camera results are not cleared first.
			if (requestCode == PEEK_PICTURE_FLAG && resultCode == Activity.RESULT_OK) {
				imageUploadController.clearImages(false);
			}
			imageUploadController.onActivityResult(requestCode, resultCode, intent);
			List<ImageDraftImpl> selectedImages = imageUploadController.getImageInfos();
			// Opens the extra panel whenever at least one image is selected, so the attached
			// images are visible.
			if (selectedImages != null && selectedImages.size() > 0 && this.commentInputView instanceof CommentInputViewV2) {
				((CommentInputViewV2) this.commentInputView).setMoreViewPanelVisible(true);
			}
		}
	}

	public List<ImageDraftImpl> getImageInfos() {
		return imageUploadController.getImageInfos();
	}

	public void setImageList(List<ImageDraftImpl> images) {
		imageUploadController.setImageInfos(images);
	}

	public void setMoreViewPanelVisible(boolean isShow) {
		if (this.commentInputView instanceof CommentInputViewV2) {
			((CommentInputViewV2) this.commentInputView).setMoreViewPanelVisible(isShow);
		}
	}

	/**
	 * An empty input resets the view and the reply target; if text or images are present, the
	 * panels are only hidden, and both the content and the reply target are kept.
	 */
	public void onCancelReplyComment() {
		if (this.commentInputView instanceof CommentInputViewV2) {
			CommentInputViewV2 inputViewV2 = (CommentInputViewV2) this.commentInputView;
			String text = inputViewV2.getCommentText();
			List<ImageDraftImpl> images = imageUploadController.getImageInfos();
			if (StringUtils.isBlank(text) && (images == null || images.size() == 0)) {
				inputViewV2.clear();
				this.replyMeta = defaultReplyMeta;
			} else {
				inputViewV2.hiddenAll();
			}
		}
	}

}

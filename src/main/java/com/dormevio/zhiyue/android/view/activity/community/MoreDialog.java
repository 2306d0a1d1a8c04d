/*
 * Builds and shows a menu of actions on a post or article, choosing the entries from the signed-in
 * user's relation to the content and from the article type. The constructor reads the user from
 * the model and builds the dialog at once, so show() can be called right after construction. Each
 * tapped entry is mapped back to its Action through the same list that produced the labels, then
 * dispatched by DialogAction. The handlers start async tasks, open an editor, save an image, or
 * open a second dialog that confirms deletion. The callbacks passed in receive the results of
 * delete and block.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.service.draft.DestoryPostAsyncTask;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.PostNewActivityBaseFactory;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkDeleter;
import com.dormevio.zhiyue.android.view.ayncio.InformCommentTask;

import java.util.ArrayList;
import java.util.List;

public class MoreDialog {

	static final String TAG = "MoreDialog";

	/**
	 * Sentinel meaning no image is selected. The constructor without an index passes it, so the
	 * save-image entry is then never offered.
	 */
	static int INVALID_IMAGE_INDEX = -1;

	private enum ActionType {
		REPORT, POST, UPDATE, DELETE, BLOCK_AUTH, SAVE_IMAGE
	}

	/**
	 * Pairs an action kind with the label shown in the list: the label is what the user sees, and
	 * the type is what onClick dispatches on.
	 */
	private static class Action {
		final ActionType type;
		final String name;

		private Action(ActionType type, String name) {
			this.type = type;
			this.name = name;
		}
	}

	/** 举报 */
	static Action ACTION_REPORT = new Action(ActionType.REPORT, "举报");

	/** 发布 */
	static Action ACTION_POST = new Action(ActionType.POST, "发布");

	/** 编辑 */
	static Action ACTION_UPDATE = new Action(ActionType.UPDATE, "编辑");

	/** 删除 */
	static Action ACTION_DELETE = new Action(ActionType.DELETE, "删除");

	/** 屏蔽作者 */
	static Action ACTION_BLOCK_AUTH = new Action(ActionType.BLOCK_AUTH, "屏蔽该作者");

	/** 下载图片 */
	static Action ACTION_SAVE_IMAGE = new Action(ActionType.SAVE_IMAGE, "下载该图片");

	/** 屏蔽用户回调 */
	public interface BlockUserCallback {
		void onBlockUser(String creatorId);
	}

	private AlertDialog moreDialog;
	private AlertDialog deletePostDialog;

	final Context context;
	final ZhiyueModel zhiyueModel;
	final String itemId;
	final String clipId;
	final String tagId;
	final String contribId;
	final String creater;
	final String summary;
	final List<ImageInfo> imageInfo;
	final int currentImageIndex;
	final CardMetaAtom.ArticleType articleType;
	/**
	 * Receives the outcome of either delete path, including a made-up message with code -1 when
	 * the card link deletion fails.
	 */
	final DestoryPostAsyncTask.Callback deleteCacllback;
	/**
	 * May be null: blockAuth checks it and calls it only after a successful block.
	 */
	final BlockUserCallback blockUserCallback;

	public MoreDialog(Context context, ZhiyueModel zhiyueModel, String itemId, String clipId, String tagId,
			String contribId, String creater, String summary, List<ImageInfo> imageInfo,
			CardMetaAtom.ArticleType articleType, DestoryPostAsyncTask.Callback deleteCacllback,
			BlockUserCallback blockUserCallback) {
		this(context, zhiyueModel, itemId, clipId, tagId, contribId, creater, summary, imageInfo, INVALID_IMAGE_INDEX,
				articleType, deleteCacllback, blockUserCallback);
	}

	public MoreDialog(Context context, ZhiyueModel zhiyueModel, String itemId, String clipId, String tagId,
			String contribId, String creater, String summary, List<ImageInfo> imageInfo, int currentImageIndex,
			CardMetaAtom.ArticleType articleType,
					  DestoryPostAsyncTask.Callback deleteCacllback,
					  BlockUserCallback blockUserCallback) {
		this.context = context;
		this.zhiyueModel = zhiyueModel;
		this.itemId = itemId;
		this.clipId = clipId;
		this.tagId = tagId;
		this.contribId = contribId;
		this.creater = creater;
		this.summary = summary;
		this.imageInfo = imageInfo;
		this.currentImageIndex = currentImageIndex;
		this.articleType = articleType;
		this.deleteCacllback = deleteCacllback;
		this.blockUserCallback = blockUserCallback;
		// The dialog is built here from the user state at construction time, so a later login or
		// role change shows only in a new MoreDialog.
		createMoreDialog();
	}

	/**
	 * 显示dialog
	 */
	public void show() {
		moreDialog.show();
	}

	private void createMoreDialog() {
		User user = zhiyueModel.getUser();
		// Without a signed-in user both flags are false. Community posts then still get Report
		// and, when creater is set, Block author, but never Post, Edit or Delete.
		if (user == null || user.isAnonymous()) {
			initMoreDialog(false, false);
			return;
		}

		// Ownership is decided by comparing creater with the current user's id.
		boolean myPost = StringUtils.equals(creater, user.getId());
		boolean admin = user.isAdmin();

		initMoreDialog(myPost, admin);
	}

	private void initMoreDialog(final boolean myPost, final boolean admin) {
		// The order of additions fixes the menu order and each entry's index. For example, an
		// admin viewing someone else's community post with a blank clipId and creater set gets
		// Report, Post, Delete and Block at indexes 0 to 3.
		final List<Action> actions = new ArrayList<Action>(5);
		actions.add(ACTION_REPORT);

		if (articleType == CardMetaAtom.ArticleType.COMMUNITY) {
			// Post is offered only to admins, and only when the post is not yet tied to a clip.
			if (admin && StringUtils.isBlank(clipId)) {
				actions.add(ACTION_POST);
			}

			if (myPost) {
				actions.add(ACTION_UPDATE);
			}

			if (myPost || admin) {
				actions.add(ACTION_DELETE);
			}

			if (!myPost && StringUtils.isNotBlank(creater)) {
				actions.add(ACTION_BLOCK_AUTH);
			}
		} else {
			// Both bounds are checked here so save() can index imageInfo without checking again.
			// imageInfo must be non-null whenever an index other than -1 is given.
			if (currentImageIndex != INVALID_IMAGE_INDEX && currentImageIndex < imageInfo.size()) {
				actions.add(ACTION_SAVE_IMAGE);
			}
		}

		// Labels are copied in list order, so the clicked index is also the index into actions.
		CharSequence[] names = new CharSequence[actions.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = actions.get(i).name;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (articleType == CardMetaAtom.ArticleType.COMMUNITY) {
			builder.setTitle(R.string.btn_edit_post);
		} else {
			builder.setTitle(R.string.article_more_dialog_title);
		}

		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (item < actions.size()) {
					// A fresh DialogAction is made per click. It holds no state of its own and
					// only reads the outer fields.
					new DialogAction().onAction(actions.get(item).type);
				}
			}
		});

		moreDialog = builder.create();
		moreDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Rebuilt on every delete request, replacing any earlier confirmation dialog. Item 0 confirms
	 * and item 1 cancels.
	 */
	private void initDeletePostDialog() {
		final CharSequence[] items = { "删除", "取消" };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.btn_delete_post);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					// A non-blank itemId means a card link, deleted through CardLinkDeleter, and
					// any exception is turned into an ActionMessage with code -1. Otherwise the
					// post is destroyed by contribId.
					if (StringUtils.isNotBlank(itemId)) {
						new CardLinkDeleter(zhiyueModel, itemId).delete(new CardLinkDeleter.Callback() {
							@Override
							public void handle(Exception e, ActionMessage message) {
								deleteCacllback.handle(e != null ? new ActionMessage(-1, "数据错误") : message);
							}
						});
					} else {
						new DestoryPostAsyncTask(zhiyueModel).setCallback(deleteCacllback).execute(contribId);
					}

					// Dismissed right after the async work starts; the result arrives later
					// through deleteCacllback.
					deletePostDialog.dismiss();
					break;
				case 1:
					deletePostDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		deletePostDialog = builder.create();
		deletePostDialog.setCanceledOnTouchOutside(true);
	}

	private class DialogAction {

		public void onAction(ActionType action) {
			switch (action) {
			case REPORT:
				report();
				break;

			case POST:
				post();
				break;

			case UPDATE:
				update();
				break;

			case DELETE:
				delete();
				break;

			case BLOCK_AUTH:
				blockAuth();
				break;

			case SAVE_IMAGE:
				save();
				break;

			default:
				break;
			}
		}

		private void blockAuth() {
			new AuthBlockList(zhiyueModel).blockAuth(creater, new AuthBlockList.CommitCallback() {
				@Override
				public void handle(AuthBlockList.CommitResult commitResult) {
					// Success needs no exception, a message, and code 0. Anything else shows the
					// failure notice and skips the callback.
					if (commitResult.e == null && commitResult.message != null && commitResult.message.getCode() == 0) {
						Notice.notice(context, "屏蔽成功。你不会再看到该作者的帖子。");
						if (blockUserCallback != null) {
							blockUserCallback.onBlockUser(creater);
						}
					} else {
						Notice.notice(context, "屏蔽失败。请稍后重试。");
					}
				}
			});
		}

		private void update() {
			// A blank clipId means a community post, reopened as a PostDraft that carries the
			// summary and its images. Otherwise the item is edited as a submission draft to its
			// clip and tag.
			if (StringUtils.isBlank(clipId)) {
				List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();
				if (imageInfo != null) {
					for (ImageInfo imageInfoItem : MoreDialog.this.imageInfo) {
						// Images are carried by id and size only, with 0 and false for the other
						// draft fields.
						images.add(new ImageDraftImpl(imageInfoItem.getImageId(), 0, false, imageInfoItem.getWidth(),
								imageInfoItem.getHeight()));
					}
				}

				PostDraft postDraft = new PostDraft(System.currentTimeMillis(), "", summary, images,
						UploadStat.UN_PROCESS, contribId);

				PostNewActivityBaseFactory.startActitity(context, (ZhiyueApplication) context.getApplicationContext(),
						postDraft);

			} else {
				TougaoDraft tougaoDraft = null;

				// If building or starting the draft throws JsonFormaterException, no editor opens
				// and the menu is still dismissed below.
				try {
					tougaoDraft = new TougaoDraft(System.currentTimeMillis(), "", UploadStat.UN_PROCESS, "", null,
							itemId);
					PublishActivityFactory.startTougaoDraftToClip(context, tougaoDraft, clipId, tagId);
				} catch (JsonFormaterException e) {
				}
			}

			moreDialog.dismiss();
		}

		/**
		 * Nothing is deleted here: this opens the confirmation dialog and closes the menu.
		 */
		private void delete() {
			initDeletePostDialog();
			deletePostDialog.show();
			moreDialog.dismiss();
		}

		private void post() {
			ArticlePostDraft articlePostDraft = new ArticlePostDraft(System.currentTimeMillis(), summary, null, "",
					contribId, imageInfo, UploadStat.UN_PROCESS);

			try {
				PublishActivityFactory.startArticlePostDraft(context, articlePostDraft);
			} catch (JsonFormaterException e) {
				Log.e(TAG, "failed to start PublishActivity, json error");
			}

			moreDialog.dismiss();
		}

		private void report() {
			// Community posts are reported by contribId with type 1, and other items by itemId
			// with type 3. A result of 0 is shown as success.
			if (articleType == CardMetaAtom.ArticleType.COMMUNITY) {
				new InformCommentTask(context, contribId, 1, zhiyueModel)
						.setCallbak(new InformCommentTask.Callbak() {
							public void handle(Integer result) {
								Notice.notice(context, result == 0 ? "举报成功" : "举报失败");
							}
						}).execute();
			} else {
				new InformCommentTask(context, itemId, 3, zhiyueModel)
						.setCallbak(new InformCommentTask.Callbak() {
							public void handle(Integer result) {
								Notice.notice(context, result == 0 ? "举报成功" : "举报失败");
							}
						}).execute();
			}

			moreDialog.dismiss();
		}

		private void save() {
			// "mounted" is the value of Environment.MEDIA_MOUNTED, so saving runs only while
			// external storage is available.
			if ("mounted".equals(Environment.getExternalStorageState())) {
				ImageInfo currentImageInfo = imageInfo.get(currentImageIndex);
				ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
				ArticleContentTransform articleContentTransform = application.getArticleContentTransform();
				// The image is saved from the local file whose name is derived from its remote
				// URL, under a title made of the current time in milliseconds.
				String url = articleContentTransform.getImageUrl(currentImageInfo.getImageId(), currentImageInfo);
				String srcFilename = articleContentTransform.getLocalImageFileName(url);
				String title = "" + System.currentTimeMillis();
				application.getAppContext().getImageSaveStorage().save(context, srcFilename, title);
			} else {
				Notice.notice(context, "没检查到存储卡");
			}
		}
	}

}

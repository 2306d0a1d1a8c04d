/*
 * Runs the screen for writing or editing a community post, held in one PostDraft that the image,
 * share and text controllers all receive by reference. onCreate fixes the order: sizes and the
 * image fetcher first, then the draft (from saved state, the launching intent, or a fresh empty
 * one), then the controllers that need it, then thumbnails for images already in the draft.
 * Results from the picture picker, the camera and the account-binding screens come back through
 * onActivityResult. Posting uploads each image in turn, then creates or updates the post with the
 * joined image ids and the chosen share targets, while leaving with a non-empty draft first asks
 * through a dialog.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.service.draft.SyncImageUploader;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.community.model.linsener.CommuityUtil;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.PostNewActivityBaseFactory;
import com.dormevio.zhiyue.android.view.activity.sub.ImgListController;
import com.dormevio.zhiyue.android.view.activity.sub.ShareController;
import com.dormevio.zhiyue.android.view.activity.utils.dialog.CuttAlertDialog;
import com.dormevio.zhiyue.android.view.activity.utils.dialog.positive.ComunityPostPst;
import com.dormevio.zhiyue.android.view.activity.vip.AuthDeduplicateDialog;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class CommunityPostActivity extends FrameActivityBase {
	private static final String TAG = "CommunityPostActivity";

	private ImgListController imgListController;
	/**
	 * The single draft shared by all controllers and listeners; it is only assigned during
	 * initPostDraft and initDraftByIntent.
	 */
	private PostDraft postDraft;
	/**
	 * Side length in pixels of each square thumbnail, set from 60 dp in initFinalData.
	 */
	private int fixPx;
	private ShareController shareController;
	private ZhiyueScopedImageFetcher imageFetcher;

	/**
	 * Request codes for the picture picker (1, 2) and account binding (3 to 6); onActivityResult
	 * tests the binding codes as one range, so they must stay consecutive and must not overlap the
	 * picture codes.
	 */
	final int ACTIVITY_REQUESTCODE_TAKE_PICTURE_FLAG = 1;
	final int ACTIVITY_REQUESTCODE_PEEK_PICTURE_FLAG = 2;
	final int ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO = 3;
	final int ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO = 4;
	final int ACTIVITY_REQUESTCODE_BIND_QQ = 5;
	final int ACTIVITY_REQUESTCODE_BIND_RENREN = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_post);
		// Order matters: initController passes postDraft to every controller, so the draft must
		// exist first, and initImages uses fixPx, imageFetcher and imgListController set up by the
		// calls before it.
		initFinalData();
		initPostDraft(savedInstanceState);
		initController();
		initImages();
		TextView vHeaderTitle = (TextView) this.findViewById(R.id.header_title);
		// A draft with an id is an existing post being edited, which the upload callback sends as
		// an update instead of a new post.
		if (StringUtils.isNotBlank(postDraft.getId())) {
			vHeaderTitle.setText(R.string.post_update);
		} else {
			vHeaderTitle.setText(R.string.post_new);
		}
		ZhiyueEventTrace.goPost(this);
		View main = findViewById(R.id.body);
		main.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Hides the keyboard on each touch-down in the body; returning false leaves the
				// event unconsumed so the body's normal touch handling still runs.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					ViewUtils.hideSoftInputMode(view, getApplicationContext(), true);
				}
				return false;
			}
		});

		TextView agreement = (TextView) findViewById(R.id.bind_sns_agree);

		// Rendered as HTML so the agreement title shows blue and underlined; tapping it opens the
		// agreement in the in-app browser.
		agreement.setText(Html.fromHtml("发帖表明您同意<font color='#0000FF'><u>《使用协议》</u></font>"));

		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://agreement.example/app/mp";
				InternalBrowserFactory.start(getActivity(), "使用协议", url, false, false, null, true);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
        try {
            // The draft is written as JSON under the key "draft", which initPostDraft reads back
            // when the activity is recreated; a serialization failure is only logged and nothing
            // is stored.
            String json = JsonWriter.writeValue(postDraft);
            outState.putString("draft", json);
        } catch (JsonFormaterException e) {
            Log.e(TAG, e);
        }
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 3 to 6 are the ones handed out by getRequestCode in initController; each maps back
		// to its vendor tag so shareController can mark that account as bound.
		if (requestCode >= ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO && requestCode <= ACTIVITY_REQUESTCODE_BIND_RENREN) {
			if (resultCode == Activity.RESULT_OK) {
				notice(R.string.bind_success);
				String venderId = "";
				if (requestCode == ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO) {
					venderId = Vender.SINA_WEIBO_TAG;
				} else if (requestCode == ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO) {
					venderId = Vender.TENGXUN_WEIBO_TAG;
				} else if (requestCode == ACTIVITY_REQUESTCODE_BIND_QQ) {
					venderId = Vender.QQ_TAG;
				} else if (requestCode == ACTIVITY_REQUESTCODE_BIND_RENREN) {
					venderId = Vender.RENREN_TAG;
				}
				shareController.bindVenderSuccess(venderId);
				((ZhiyueApplication) getApplication()).onUserChanged();
			} else if (resultCode == InternalBrowser.RESULT_AUTH_DUPLICATE) {
				// A duplicate-authorization result shows its own dialog instead of the generic
				// failure notice.
				new AuthDeduplicateDialog(getActivity()).show(false,0);
			} else {
				notice(R.string.bind_fail);
			}
		}
		// Every result, binding ones included, is also offered to imgListController, which returns
		// the chosen images; a null or empty list ends handling here.
		List<ImageDraftImpl> selectedInputedImageInfos = imgListController.onActivityResult(requestCode, resultCode, data);
		if (null == selectedInputedImageInfos || 0 == selectedInputedImageInfos.size()) {
			return;
		}
		if (Activity.RESULT_OK == resultCode) {
			// The picker returns the whole selection, so existing thumbnails are cleared and each
			// image is re-added at its position; for three picked images the indexes are 0, 1 and
			// 2.
			if (ACTIVITY_REQUESTCODE_PEEK_PICTURE_FLAG == requestCode) {
				clearImages();
				int i = 0;
				for (; i < selectedInputedImageInfos.size(); i++) {
					ImageDraftImpl selectedImageInfo = selectedInputedImageInfos.get(i);
					if (selectedImageInfo != null) {
						setOneImgView(selectedImageInfo, false, i, selectedImageInfo.isLocal());
					}
				}
			} else if (ACTIVITY_REQUESTCODE_TAKE_PICTURE_FLAG == requestCode) {
				// The camera yields one image, appended after the current thumbnails by using the
				// list size as index, and always treated as a local file.
				setOneImgView(selectedInputedImageInfos.get(0), false, imgListController.getImgListSize(), true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		String userId = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUserId();
		// Saves the chosen share targets per user id so the next post starts with them;
		// initPostDraft reads them back.
		if (postDraft != null && !StringUtils.isBlank(postDraft.getTargets())) {
			((ZhiyueApplication) getApplication()).getUserSettings().setPostTargets(userId, postDraft.getTargets());
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The sliding menu is disabled while paused and re-enabled in onResume.
		this.menu.setSlidingEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.menu.setSlidingEnabled(true);
	}

	@Override
	public void finish() {
		// An empty draft closes at once; otherwise any open side menu is closed and a three-button
		// dialog decides, with both of its listeners ending in finishSupper.
		if (PostDraft.isEmpty(postDraft)) {
			finishSupper();
		} else {
			if (menu.isMenuShowing()) {
				menu.toggle();
			}
			new CuttAlertDialog(this, positiveListener, negativeListener, getString(R.string.btn_save_draft), getString(R.string.btn_save),
					getString(R.string.btn_cancel)).show();
		}
	}

	/**
	 * Calls the base finish directly, bypassing the override above, so closing after the dialog
	 * does not prompt again.
	 */
	private void finishSupper() {
		super.finish();
	}

	private final CuttAlertDialog.PositiveListener positiveListener = new CuttAlertDialog.PositiveListener() {
		@Override
		public void onClick() {
			// Passes true to CommuityUtil.deliver with the current draft, then closes without
			// starting an upload.
			CommuityUtil.deliver(true, getActivity(), postDraft, (ZhiyueApplication) getApplication());
			finishSupper();
		}
	};

	private final CuttAlertDialog.NegativeListener negativeListener = new CuttAlertDialog.NegativeListener() {
		@Override
		public void onClick() {
			finishSupper();
		}
	};

	private void clearImages() {
		// Only replaces the image list when it has entries, so a null or empty list is left as it
		// is.
		if (postDraft.getImages() != null && postDraft.getImages().size() != 0) {
			imgListController.removeAll();
			postDraft.setImages(new ArrayList<ImageDraftImpl>(0));
		}
	}

	private void initImages() {
		if (postDraft.getImages() != null && postDraft.getImages().size() != 0) {
			int i = 0;
			// Walks a copy of the list, so any change setOneImgView makes through
			// imgListController cannot disturb the loop; i is the entry's position in the original
			// list.
			List<ImageDraftImpl> imageDrafts = new ArrayList<ImageDraftImpl>(postDraft.getImages());
			for (ImageDraftImpl imageDraft : imageDrafts) {
				setOneImgView(imageDraft, true, i, imageDraft.isLocal());
				i++;
			}
		}
	}

	/**
	 * Builds one thumbnail for imageInfo and adds it to the image strip at index, passing
	 * oldInsert on to imgListController.addView; the view's tag holds the image draft so the
	 * delete dialog knows which image to remove.
	 */
	protected void setOneImgView(final ImageDraftImpl imageInfo, boolean oldInsert, int index, boolean isLocal) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fixPx, fixPx);
		// These margins are raw pixels, unlike the dp-based size.
		params.setMargins(8, 0, 8, 0);
		final ImageView imageShow = new ImageView(getApplicationContext());
		imageShow.setLayoutParams(params);
		imageShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageShow.setTag(imageInfo);
		if (isLocal) {
			// Local files are decoded synchronously for a 200 by 200 target; a null result means
			// the file can no longer be read, so the image is dropped and no view is added.
			Bitmap postBitmap = ImageResizer.decodeSampledBitmapFromFile(imageInfo.getPath(), 200, 200);
			if (postBitmap == null) {
				// 因为作为post传递的文件的原始的压缩数据，有可能已经被删除，因此这里做一次检测，
				notice("图片原始数据失效");
				imgListController.removeByPath(imageInfo.getPath());
				return;
			}
			// rotateBitmap may give back the same bitmap, a new one or null; on null the unrotated
			// image is shown after a notice.
			Bitmap bitmap = ImageResizer.rotateBitmap(postBitmap, imageInfo.getRotate());
			if (bitmap != null) {
				// 构建了新的bitmap数据，尝试回收老的
				if (bitmap != postBitmap) {
					postBitmap.recycle();
					postBitmap = bitmap;
				}
			} else {
				notice("图片旋转失败,使用未旋转图片");
			}
			imageShow.setImageBitmap(postBitmap);
		} else {
			// Remote images load asynchronously through the scoped fetcher; the view is added
			// right away and, if loading yields no bitmap, the image is removed by path
			// afterwards.
			imageFetcher.loadImage(imageInfo.getPath(), 200, 200, imageShow, new ImageWorker.ImageQuery.Callback() {
				@Override public void handle(ImageWorker.ImageQuery iq, Bitmap bmp) {
					if (bmp == null) {
						imgListController.removeByPath(imageInfo.getPath());
					} else {
						imageShow.setTag(imageInfo);
					}
				}
			});
		}

		imgListController.addView(imageShow, oldInsert, index);

		imageShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirms deletion through ComunityPostPst, which gets the tagged image, the
				// draft and the controller; the dialog has no negative action.
				new CuttAlertDialog(getThisContext(), new ComunityPostPst((ImageDraftImpl) v.getTag(),
						postDraft, imgListController), null, getString(R.string.alert_dialog_del_img),
						getString(R.string.btn_delete), getString(R.string.btn_cancel)).show();

			}
		});
	}

	private void initFinalData() {
		// Thumbnails are 60 dp squares, and the scoped image fetcher serves remote images in
		// setOneImgView.
		fixPx = DensityUtil.dp2px(this, 60);
		this.imageFetcher = ((ZhiyueApplication) getApplication()).createScopedImageFetcher();
		initSlidingMenu();
	}

	private void initPostDraft(Bundle savedInstanceState) {
		// A fresh start reads the intent; a restart reads the JSON saved in onSaveInstanceState
		// and falls back to the intent if it cannot be parsed.
		if (savedInstanceState == null) {
			initDraftByIntent();
		} else {
			String json = savedInstanceState.getString("draft");
			try {
				postDraft = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), json, PostDraft.class);
			} catch (DataParserException e) {
				initDraftByIntent();
			}
		}

		UserSettings userSettings = ((ZhiyueApplication) getApplication()).getUserSettings();
		String userId = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUserId();
		Vendors vendors = ((ZhiyueApplication) getApplication()).getZhiyueModel().getVendors();
		// Targets are always replaced by the user's saved targets, even when the draft carried its
		// own; if none are saved, the vendors' default target is used when vendors are known.
		postDraft.setTargets(userSettings.getPostTargets(userId));
		if (StringUtils.isBlank(postDraft.getTargets()) && vendors != null) {
			postDraft.setTargets(vendors.getTarget());
		}

	}

	private void initDraftByIntent() {
		Intent intent = getIntent();
		// Every path without usable JSON, whether no extras, a blank draft string or a parse
		// error, gets a new empty draft stamped with the current time.
		if (intent == null || intent.getExtras() == null) {
			postDraft = new PostDraft(System.currentTimeMillis(), "", "", new ArrayList<ImageDraftImpl>(), UploadStat.UN_PROCESS, "");
		} else {
			String json = PostNewActivityBaseFactory.getDraft(intent);
			if (StringUtils.isNotBlank(json)) {
				try {
					postDraft = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), json, PostDraft.class);
				} catch (DataParserException e) {
					postDraft = new PostDraft(System.currentTimeMillis(), "", "", new ArrayList<ImageDraftImpl>(), UploadStat.UN_PROCESS,
							"");
					Log.e(TAG, e);
				}
			} else {
				postDraft = new PostDraft(System.currentTimeMillis(), "", "", new ArrayList<ImageDraftImpl>(), UploadStat.UN_PROCESS, "");
			}
		}
	}

	private final View.OnClickListener postLinsener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty draft is rejected with a notice and the screen stays open.
			if (PostDraft.isEmpty(postDraft)) {
				notice("不允许发布空内容");
				return;
			}
			// deliver is called with false before the account check and the upload.
			CommuityUtil.deliver(false, getActivity(), postDraft, (ZhiyueApplication) getApplication());
			// 验证账户是否有效
			if (!VenderLoader.checkBlocked(((ZhiyueApplication) getApplication()).getZhiyueModel().getUser(), getActivity())) {
				final ZhiyueApplication app = (ZhiyueApplication) CommunityPostActivity.this.getApplication();
				// Without network the screen stays open with a notice; a blocked account skips
				// this whole block yet still closes through finishSupper below.
				if (!app.getSystemManager().netWorkable()) {
					notice(R.string.error_network_disable);
					return;
				}
				new DraftUploaderTask(app.getZhiyueModel(), postDraft, getActivity(), app.getDraftManager(),
						(NotificationManager) CommunityPostActivity.this.getSystemService(Context.NOTIFICATION_SERVICE), false, app.getSystemManager(),
						new DraftUploaderTask.Callback() {

							@Override
							public ActionMessage upload() throws HttpException, DataParserException {
								// Images upload one by one in draft order and their ids are joined
								// into this string.
								String imageIds = "";
								String appDir = app.getSystemManager().getAppImageDir().getAbsolutePath();
								SyncImageUploader syncImageUploader = new SyncImageUploader(appDir, new DraftImageUploader(app.getZhiyueModel()));
								if (postDraft.getImages() != null) {
									for (ImageDraftImpl imageDraft : postDraft.getImages()) {
										ImagePostResult postResult = syncImageUploader.execute(imageDraft).postResult;
										// The first missing result or non-zero code aborts with
										// code 1, so nothing is posted when any image fails.
										if (postResult == null || postResult.getActionMessage().getCode() != 0) {
											return new ActionMessage(1, "图片上传失败");
										}
										// Each image's returned message is used as its id and
										// followed by a semicolon, so two images give "id1;id2;".
										imageIds += postResult.getActionMessage().getMessage() + ";";
									}
								}
								// With an id the existing post is updated, otherwise a new one is
								// created; both get the text, the joined image ids and the
								// targets.
								if (StringUtils.isNotBlank(postDraft.getId())) {
									return app.getZhiyueModel().updateContribute(postDraft.getId(), postDraft.getPostText(), imageIds, postDraft.getTargets());
								} else {
									return app.getZhiyueModel().postContribute(postDraft.getPostText(), imageIds, postDraft.getTargets());
								}
							}

							@Override
							public void onPostExecute(boolean success, ActionMessage actionMessage) {
							}
						}).execute();

			}
			// Reached both after execute and for a blocked account, so the screen closes in either
			// case.
			finishSupper();
		}
	};

	/**
	 * Every controller receives the same postDraft instance, so any edits they make land in the
	 * draft that finish, onSaveInstanceState and the upload read.
	 */
	private void initController() {
		// 初始化图片选择
		imgListController = new ImgListController(this, (ImageView) findViewById(R.id.btn_add_img), ((ZhiyueApplication) getApplication())
				.getSystemManager(), ACTIVITY_REQUESTCODE_PEEK_PICTURE_FLAG, ACTIVITY_REQUESTCODE_TAKE_PICTURE_FLAG,
				(LinearLayout) findViewById(R.id.post_img_holder), postDraft);

		// 初始化头部
		CommunityHeaderController headerController = new CommunityHeaderController(this, (Button) findViewById(R.id.btn_canel),
				(Button) findViewById(R.id.btn_post), postLinsener);
		headerController.bindListener();

		// 初始化分享到其他的选择
		shareController = new ShareController(this.getActivity(), (ImageView) findViewById(R.id.sns_sina),
				(ImageView) findViewById(R.id.sns_tengxun), (ImageView) findViewById(R.id.sns_qq), null,
				((ZhiyueApplication) getApplication()).getZhiyueModel(), postDraft.getTargets());
		// Keeps the draft's targets in step with the share toggles and maps each vendor tag to the
		// binding request code that onActivityResult maps back; an unknown tag gives -1.
		shareController.setCallback(new ShareController.Callback() {
			@Override
			public void onUpdateTargets(String targets) {
				postDraft.setTargets(targets);
			}

			@Override
			public int getRequestCode(String venderId) {
				int requestCode = -1;
				if (venderId.equals(Vender.SINA_WEIBO_TAG)) {
					requestCode = ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO;
				} else if (venderId.equals(Vender.TENGXUN_WEIBO_TAG)) {
					requestCode = ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO;
				} else if (venderId.equals(Vender.QQ_TAG)) {
					requestCode = ACTIVITY_REQUESTCODE_BIND_QQ;
				} else if (venderId.equals(Vender.RENREN_TAG)) {
					requestCode = ACTIVITY_REQUESTCODE_BIND_RENREN;
				}
				return requestCode;
			}
		});
		shareController.initShareController();

		CommunityTextController textController = new CommunityTextController((AutoHideSoftInputEditView) findViewById(R.id.edit_share_comment),
				postDraft);
		textController.bindListener();
	}
}

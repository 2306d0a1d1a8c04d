/*
 * Lets the user post a share of an article, a coupon or the app to a vendor target, with their own
 * comment placed before a fixed share text and an image. The static start methods build an Intent
 * with extras. On a fresh start onCreate reads those extras through BundleReader; on recreation it
 * reads the state that onSaveInstanceState wrote. It then fills the views through setShareInfo.
 * While the user types, a counter shows how many of the 140 characters are left for the comment
 * plus the share text. The header's right button calls onShare, which runs ArticleShareCommiter or
 * AppShareCommiter in the background; each task's onPostExecute restores the header button and
 * reports the outcome.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

import java.io.File;
import java.util.List;

import org.apache.http.HttpException;

public class ShareActivity extends FrameActivity implements
		FrameActivity.FrameHeader2btn {
	/**
	 * The BUNDLE_ keys are used only for the saved instance state; intent extras use separate
	 * literal keys such as "articleId", written in the build methods and read in BundleReader.
	 */
	static final String TAG = "ShareActivity";
	private static final String BUNDLE_SHARE_APP = "bundle_share_app";

	private static final String BUNDLE_SHARE_TEXT = "bundle_share_text";
	private static final String BUNDLE_SHARE_ARTICLE_ID = "bundle_share_article_id";

    private static final String BUNDLE_SHARE_COUPON_ID = "bundle_share_coupon_id";
	private static final String BUNDLE_SHARE_IMAGE_JSON = "bundle_share_image_json";
	private static final String BUNDLE_SHARE_IMAGE_OFFSET = "bundle_share_image_offset";
	private static final String BUNDLE_SHARE_QR = "bundle_share_qr";

	/**
	 * Chooses between AppShareCommiter (true) and ArticleShareCommiter (false) in onShare.
	 */
	boolean shareApp = false;
	ZhiyueApplication zhiyueApplication;
	String articleId;
    String couponId;

	/**
	 * Inflated from the ViewStub on the first click on the share image and reused on later clicks.
	 */
	View select_view;
	ZhiyueModel zhiyueModel;
	ZhiyueScopedImageFetcher imageFetcher;
	DisplayMetrics displayMetrics;
	/**
	 * Raw "target" extra, built as venderId plus a comma, so venderId "3" gives "3,"; onShare
	 * refuses to post while it is blank.
	 */
	String target;
	Vendors vendors;
	/**
	 * The chosen image is tracked by id in shareImageId, and the thumbnail selector changes it;
	 * onSaveInstanceState turns it back into an index into this list.
	 */
	List<ImageInfo> candidateImages;
	String shareImageId;
	/**
	 * When read through BundleReader this always begins with a space, so the user's comment and
	 * the share text stay apart once joined.
	 */
	String shareText;
	String shareQr;
	/**
	 * The limit applies to the comment and shareText together, both in the live counter and in
	 * onShare.
	 */
	public static final int MAX_SHARE_TEXT_LENGTH = 140;

	public static void start(Context context, String venderId, String articleId, String shareText, int shareImageIndex, List<ImageInfo> imageInfos) {
		Intent i = buildIntent(context, venderId, articleId, shareText, shareImageIndex, imageInfos);
		context.startActivity(i);
	}

    public static void startForCoupon(Context context, String venderId, String couponId, String shareText, int shareImageIndex, List<ImageInfo> imageInfos) {
        Intent i = buildIntentForCoupon(context, venderId, couponId, shareText, shareImageIndex, imageInfos);
        context.startActivity(i);
    }

	/**
	 * App shares always open on image index 0 and carry a QR image reference.
	 */
	public static void startForAppShareResult(Context context, String venderId, String shareText, String shareQr, List<ImageInfo> imageInfos) {
		Intent intent = buildShareAppIntent(context, venderId, shareText, shareQr, imageInfos);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share);
		super.initHeader2BtnSP(R.string.title_activity_share,
				R.drawable.ico_arrowleft, R.string.btn_post);

		super.initSlidingMenu();
		// initSlidingMenu must run first, because it sets up the menu used here.
		menu.setTouchModeAbove(0);

		zhiyueApplication = (ZhiyueApplication) getApplication();
		displayMetrics = zhiyueApplication.getSystemManager()
				.getDisplayMetrics();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		imageFetcher = zhiyueApplication.createScopedImageFetcher();

		if (savedInstanceState != null) {
			shareApp = savedInstanceState.getBoolean(BUNDLE_SHARE_APP);
			articleId = savedInstanceState.getString(BUNDLE_SHARE_ARTICLE_ID);
			couponId = savedInstanceState.getString(BUNDLE_SHARE_COUPON_ID);

			// finish() only schedules the close, so the rest of onCreate still runs for an
			// activity with nothing to share.
			if (StringUtils.isBlank(articleId) && StringUtils.isBlank(couponId) && !shareApp) {
				finish();
			}

			shareText = savedInstanceState.getString(BUNDLE_SHARE_TEXT);
			String imagesJson = savedInstanceState
					.getString(BUNDLE_SHARE_IMAGE_JSON);

			// If parsing fails, candidateImages stays null and no image id is taken from the list.
			if (StringUtils.isNotBlank(imagesJson)) {
				MetaParser parser = new MetaParser(new JsonParser());
				try {
					candidateImages = parser.toImageList(imagesJson);
				} catch (DataParserException e) {
					e.printStackTrace();
				}
			}

			// The offset is the index that onSaveInstanceState found for the selected image, or 0
			// if it found none.
			if (candidateImages != null && !candidateImages.isEmpty()) {
				int offset = savedInstanceState
						.getInt(BUNDLE_SHARE_IMAGE_OFFSET);
				shareImageId = candidateImages.get(offset).getImageId();
				Log.d(TAG, "shareImageId = " + shareImageId);
			}

			shareQr = savedInstanceState.getString(BUNDLE_SHARE_QR);

		} else {
			BundleReader bundleReader = new BundleReader(getIntent());
			shareApp = bundleReader.getShareApp();

			articleId = bundleReader.getArticleId();
            couponId = bundleReader.getCouponId();
			if (StringUtils.isBlank(articleId) && StringUtils.isBlank(couponId) && !shareApp) {
				finish();
			}

			shareText = bundleReader.getShareText();

			String imagesJson = bundleReader.getImagesJson();

			if (StringUtils.isNotBlank(imagesJson)) {
				MetaParser parser = new MetaParser(new JsonParser());
				try {
					candidateImages = parser.toImageList(imagesJson);
				} catch (DataParserException e) {
					e.printStackTrace();
				}
			}
			if (candidateImages != null && !candidateImages.isEmpty()) {
				shareImageId = candidateImages.get(
						bundleReader.getImageOffset()).getImageId();
				Log.d(TAG, "shareImageId = " + shareImageId);
			}
			// With no usable candidate image, the share falls back to the app's icon id.
			if (StringUtils.isBlank(shareImageId)) {
				shareImageId = zhiyueApplication.getAppParams().getIcon();
			}

			shareQr = bundleReader.getShareQr();

		}

		// Must run after shareText, shareImageId and shareQr are set, because it reads all three.
		setShareInfo();

		vendors = zhiyueModel.getVendors();

		if (vendors == null) {
			finish();
		}

		// The target is always taken from the launch intent, even when the other state was
		// restored from the bundle.
		target = new BundleReader(getIntent()).getTarget();

		((AutoHideSoftInputEditView) findViewById(R.id.edit_share_comment))
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Counts the comment together with the fixed text; a 20-character comment
						// and shareText " abc" give 24, so 116 are left.
						resetRestInputChar(s.length() + shareText.length());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						resetRestInputChar(s.length() + shareText.length());
					}
				});

		// Pressing anywhere on the body hides the soft keyboard; returning false lets the touch
		// still reach other handlers.
		findViewById(R.id.body).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ViewUtils.hideSoftInputMode(v, getApplicationContext(),
							true);
				}
				return false;
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the fetcher resume image work that onPause cut short.
		imageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops pending image work early and writes the fetcher's cache out while the screen is
		// hidden.
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
        String userId =  ((ZhiyueApplication) getApplication()).getZhiyueModel().getUserId();
        // Keeps the current target for this user through the user settings, so it is kept past
        // this screen.
        if(!StringUtils.isBlank(target)) {
             zhiyueApplication.getUserSettings().setPostTargets(userId, target);
        }
		super.onDestroy();
	}

	/**
	 * Switches between a "remaining" label in black and an "exceeded" label in red; 150 gives rest
	 * -10, so "10" is shown in red, while 140 gives "0" in black.
	 */
	private void resetRestInputChar(int inputSize) {
		TextView textCount = (TextView) findViewById(R.id.count_num);
		TextView textDesc = (TextView) findViewById(R.id.count_desc);
		int rest = MAX_SHARE_TEXT_LENGTH - inputSize;
		if (rest >= 0) {
			textDesc.setText(R.string.char_sheng);
			textCount.setText(rest + "");
			textCount.setTextColor(getResources().getColor(R.color.font_black));
		} else if (rest < 0) {
			textDesc.setText(R.string.char_chaochu);
			textCount.setText(-rest + "");
			textCount.setTextColor(getResources().getColor(R.color.font_red));
		}
	}

	/**
	 * Puts the static share text in place, then loads the share image and makes it open a
	 * thumbnail selector when tapped.
	 */
	private void setShareInfo() {
		if (shareText != null) {
			TextView edit = (TextView) findViewById(R.id.static_content);
			edit.setText(shareText);
			resetRestInputChar(shareText.length());
		}
		final ImageView shareImageView = (ImageView) findViewById(R.id.share_img);
		final View share_holderView = findViewById(R.id.share_holder);

		if (StringUtils.isNotBlank(shareImageId)) {
			loadImageView(shareImageView, shareImageId);
			shareImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selector opens only when there are at least two candidates to choose
					// between.
					if (candidateImages == null || candidateImages.size() < 2) {
						return;
					}
					if (select_view == null) {
						ViewStub selector_holder = (ViewStub) findViewById(R.id.selector_holder);
						selector_holder
								.setLayoutResource(R.layout.share_img_selector);
						select_view = selector_holder.inflate();
                        select_view.setMinimumHeight(135);
					}
					select_view.setVisibility(View.VISIBLE);
					share_holderView.setVisibility(View.INVISIBLE);

					LinearLayout share_image_list = (LinearLayout) select_view
							.findViewById(R.id.share_image_list);
                    // Clearing the list first means that opening the selector again does not add
                    // duplicate thumbnails; every thumbnail shares one 135 by 135 px params
                    // object.
                    share_image_list.removeAllViews();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(135,
							135);
					params.setMargins(2, 0, 2, 0);
					for (ImageInfo i : candidateImages) {
						final ImageView imageView = new ImageView(
								getApplicationContext());
						imageView.setLayoutParams(params);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						final String imageId = i.getImageId();
						loadImageView(imageView, imageId);
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Choosing a thumbnail swaps the selector back for the holder and
								// updates shareImageId, which ArticleShareCommiter sends.
								select_view.setVisibility(View.INVISIBLE);
								share_holderView.setVisibility(View.VISIBLE);

								loadImageView(shareImageView, imageId);
								shareImageId = imageId;
							}
						});
						share_image_list.addView(imageView);
					}
				}
			});

		}
		// The QR image loads into the same view as the share image, and its request is issued
		// after the share image's.
		if (StringUtils.isNotBlank(shareQr)) {
			imageFetcher.loadImage(shareQr, shareImageView);
		}
	}

	/**
	 * Builds an image URL sized to the screen and maps it to a local file name. If that file
	 * exists it is decoded, sampled to about 100x100; if there is no file or decoding returns
	 * null, the image fetcher loads it at 100x100 instead.
	 */
	private void loadImageView(ImageView shareImageView, String imageId) {
		String imageLocal = ZhiyueUrl.genImageUrl0(imageId,
				displayMetrics.widthPixels, displayMetrics.heightPixels);
		imageLocal = zhiyueApplication.getArticleContentTransform()
				.getLocalImageFileName(imageLocal);
		File tempImage = new File(imageLocal);
		if (tempImage.exists()) {
			int reqWidth = 100;
			int reqHeight = 100;
			Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(
					tempImage.getAbsolutePath(), reqWidth, reqHeight);

			if (bitmap != null) {
				shareImageView.setImageBitmap(bitmap);
			} else {
				imageFetcher.loadImage(imageId, 100, 100, shareImageView);
			}

		}else {
			imageFetcher.loadImage(imageId, 100, 100, shareImageView);
		}

	}

	@Override
	public void btnActionHeaderRight0(View vv) {
		onShare();
	}

	/**
	 * With a target set, joins the comment and shareText; a 130-character comment plus " Title"
	 * gives 136, which is within the limit and is posted. While the task runs, the post button is
	 * hidden and the progress indicator shown; onPostExecute reverses both.
	 */
	private void onShare() {
		if (StringUtils.isBlank(target)) {
			notice(R.string.select_share_target);
		} else {
			String comment = ((AutoHideSoftInputEditView) findViewById(R.id.edit_share_comment))
					.getText().toString();
			String text = comment + shareText;
			if (text.length() <= MAX_SHARE_TEXT_LENGTH) {
				if(!shareApp) {
					new ArticleShareCommiter(text).execute();
				} else {
					new AppShareCommiter(text).execute();
				}
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_header_right_0).setVisibility(View.GONE);
			} else {
				onShareFailed(getText(R.string.text_too_many_words)
						.toString());
			}
		}
	}

	private void onShareSuccess() {
		notice(R.string.text_share_succeed);
		finish();
	}

	/**
	 * The passed message is not shown; the same failure notice appears for every cause.
	 */
	private void onShareFailed(String message) {
		notice(R.string.text_share_fail);
	}

	private static Intent buildIntent(Context context, String venderId,
			String articleId, String shareText, int shareImageIndex,
			List<ImageInfo> imageInfos) {
		// Article shares pass a null couponId into the shared builder.
		return buildIntent(context, venderId, articleId, null, shareText, shareImageIndex, imageInfos);
	}


	private static Intent buildIntentForCoupon(Context context, String venderId,
											   String couponId, String shareText, int shareImageIndex,
											   List<ImageInfo> imageInfos) {
		// Coupon shares pass a null articleId into the shared builder.
		return buildIntent(context, venderId, null, couponId, shareText, shareImageIndex, imageInfos);
	}

	private static Intent buildIntent(Context context, String venderId,
									  String articleId, String couponId, String shareText, int shareImageIndex,
									  List<ImageInfo> imageInfos) {
		Intent i = new Intent(context, ShareActivity.class);
		// The image index and shareApp false are always put; articleId, couponId and shareText are
		// put only when not blank.
		i.putExtra("target", venderId + ",");

		if (StringUtils.isNotBlank(articleId)) {
			i.putExtra("articleId", articleId);
		}
		i.putExtra("shareImageIndex", shareImageIndex);
		if (StringUtils.isNotBlank(shareText)) {
			i.putExtra("shareText", shareText);
		}

		if (imageInfos != null) {
			// If writing the JSON fails, the empty string is sent, and onCreate treats it as blank
			// and skips parsing.
			String imagesJson = "";
			try {
				imagesJson = JsonWriter.writeValue(imageInfos);
			} catch (JsonFormaterException e) {
				e.printStackTrace();
			}
			i.putExtra("imagesJson", imagesJson);

		}
		i.putExtra("shareApp", false);
        if(StringUtils.isNotBlank(couponId)) {
           i.putExtra("couponId", couponId);
        }
		return i;
	}

	private static Intent buildShareAppIntent(Context context, String venderId,
			String shareText, String shareQr, List<ImageInfo> imageInfos) {
		Intent i = new Intent(context, ShareActivity.class);
		if (StringUtils.isNotBlank(shareText)) {
			i.putExtra("shareText", shareText);
		}
		// Always marks the intent as an app share, so onCreate does not finish for lack of an
		// article or coupon id.
		i.putExtra("target", venderId + ",");
		i.putExtra("shareApp", true);
		i.putExtra("shareQr", shareQr);
		i.putExtra("shareImageIndex", 0);

		if (imageInfos != null) {
			String imagesJson = "";
			try {
				imagesJson = JsonWriter.writeValue(imageInfos);
			} catch (JsonFormaterException e) {
				e.printStackTrace();
			}
			i.putExtra("imagesJson", imagesJson);
		}

		return i;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(BUNDLE_SHARE_ARTICLE_ID, articleId);
        outState.putString(BUNDLE_SHARE_COUPON_ID, couponId);
		outState.putString(BUNDLE_SHARE_TEXT, shareText);
		outState.putBoolean(BUNDLE_SHARE_APP, shareApp);
		outState.putString(BUNDLE_SHARE_QR, shareQr);
		// Looks up the index of the selected image in candidateImages. If the selection is not in
		// the list, for example the app icon fallback, the offset stays 0. When there are no
		// candidates, an empty JSON string is saved.
		int offset = 0;
		String imagesJson = "";
		if (candidateImages != null) {
			for (int i = 0; i < candidateImages.size(); i++) {
				String imgId = candidateImages.get(i).getImageId();
				if (imgId.equals(shareImageId)) {
					offset = i;
					break;
				}
			}
			try {
				imagesJson = JsonWriter.writeValue(candidateImages);
			} catch (JsonFormaterException e) {
				e.printStackTrace();
			}
		}
		outState.putString(BUNDLE_SHARE_IMAGE_JSON, imagesJson);
		outState.putInt(BUNDLE_SHARE_IMAGE_OFFSET, offset);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reads launch extras and turns blank ids into "", which the blank checks in onCreate and
	 * ArticleShareCommiter treat the same as missing.
	 */
	private class BundleReader {
		final Intent intent;

		public BundleReader(Intent intent) {
			this.intent = intent;
		}

		public String getArticleId() {
			String articleId = intent.getStringExtra("articleId");
			if (StringUtils.isBlank(articleId))
				articleId = "";
			return articleId;
		}

        public String getCouponId() {
            String couponId = intent.getStringExtra("couponId");
            if (StringUtils.isBlank(couponId))
                couponId = "";
            return couponId;
        }

		public int getImageOffset() {
			return intent.getIntExtra("shareImageIndex", 0);
		}

		public String getShareText() {
			String shareText = intent.getStringExtra("shareText");
			// A null or blank extra gives " "; "Hello" gives " Hello".
			return StringUtils.isBlank(shareText) ? " " : (" " + shareText);
		}

		public boolean getShareApp() {
			return intent.getBooleanExtra("shareApp", false);
		}

		public String getImagesJson() {
			return intent.getStringExtra("imagesJson");
		}

		public String getShareQr() {
			return intent.getStringExtra("shareQr");
		}

		public String getTarget() {
			return intent.getStringExtra("target");
		}
	}

	/**
	 * Posts the app share away from the UI thread. A network failure or a parse failure becomes an
	 * ActionMessage with code -1 and a localized message, so onPostExecute gets a result in both
	 * cases.
	 */
	private class AppShareCommiter extends AsyncTask<Void, Void, ActionMessage> {
		final String text;

		private AppShareCommiter(String text) {
			this.text = text;
		}

		@Override
		protected ActionMessage doInBackground(Void... params) {
			ActionMessage actionMessage;
			try {
				actionMessage = zhiyueModel.shareApp(text, target);
			} catch (HttpException e) {
				e.printStackTrace();
				actionMessage = new ActionMessage(-1, ShareActivity.this
						.getText(R.string.error_network_connection_fail)
						.toString());
			} catch (DataParserException e) {
				e.printStackTrace();
				actionMessage = new ActionMessage(-1, ShareActivity.this
						.getText(R.string.error_server_return_data_fail)
						.toString());
			}
			return actionMessage;
		}

		@Override
		protected void onPostExecute(ActionMessage actionMessage) {
			super.onPostExecute(actionMessage);
			findViewById(R.id.header_progress).setVisibility(View.GONE);
			findViewById(R.id.btn_header_right_0).setVisibility(View.VISIBLE);
			// Code 0 counts as success and closes the screen; any other code reports failure.
			if (actionMessage != null) {
				if (actionMessage.getCode() == 0) {
					onShareSuccess();
				} else {
					onShareFailed(actionMessage.getMessage());
				}
			} else {
				onShareFailed(getText(R.string.error_unknown).toString());
			}
		}

	}

	/**
	 * Posts an article share if articleId is set, otherwise a coupon share if couponId is set,
	 * sending the currently selected shareImageId. With neither id set it returns code -1 with an
	 * unknown-error message. Exceptions are mapped to code -1 in the same way as in
	 * AppShareCommiter.
	 */
	private class ArticleShareCommiter extends
			AsyncTask<Void, Void, ActionMessage> {
		final String text;

		private ArticleShareCommiter(String text) {
			this.text = text;
		}

		@Override
		protected ActionMessage doInBackground(Void... params) {
			ActionMessage actionMessage = null;
			try {
				if (StringUtils.isNotBlank(articleId)) {
					actionMessage = zhiyueModel.shareArticle(articleId, target,
							text, shareImageId);
				} else if (StringUtils.isNotBlank(couponId)) {
					actionMessage = zhiyueModel.shareCoupon(couponId, target,
							text, shareImageId);
				} else {
					actionMessage = new ActionMessage(-1, ShareActivity.this
							.getText(R.string.error_unknown).toString());
				}

			} catch (HttpException e) {
				e.printStackTrace();
				actionMessage = new ActionMessage(-1, ShareActivity.this
						.getText(R.string.error_network_connection_fail)
						.toString());
			} catch (DataParserException e) {
				e.printStackTrace();
				actionMessage = new ActionMessage(-1, ShareActivity.this
						.getText(R.string.error_server_return_data_fail)
						.toString());
			}
			return actionMessage;
		}

		@Override
		protected void onPostExecute(ActionMessage actionMessage) {
			super.onPostExecute(actionMessage);
			findViewById(R.id.header_progress).setVisibility(View.GONE);
			findViewById(R.id.btn_header_right_0).setVisibility(View.VISIBLE);
			// Shares AppShareCommiter's handling: the header button comes back first, then code 0
			// closes the screen and anything else shows the failure notice.
			if (actionMessage != null) {
				if (actionMessage.getCode() == 0) {
					onShareSuccess();
				} else {
					onShareFailed(actionMessage.getMessage());
				}
			} else {
				onShareFailed(getText(R.string.error_unknown).toString());
			}
		}

	}

}

/*
 * Builds and shows a full-screen share dialog for a ShareInfo, then carries out the share the user
 * picks: Weixin friend or timeline, QQ, three SNS vendors, email or SMS. The constructor reads
 * keys from the ZhiyueApplication and caches Weixin share targets in static fields. It then
 * registers with the WX API, fills the dialog list from getActionList and shows the dialog at
 * once. Each row's onClick calls one shareTo method, which hands content to an SDK, starts an
 * Android intent, or for vendors goes through VenderLoader to ShareActivity. Weixin sharing keeps
 * its preview bitmap in toBeShareBitmap between the preview dialog and the send, and the static
 * gotoBindSns and onActivityResult let a host Activity bind a vendor and resume the share.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageCache;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.ShareActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.vip.AuthDeduplicateDialog;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareAction {

	private static final String TAG = "ShareAction";

	/**
	 * Lowest value of wxApi.getWXAppSupportAPI() that shareToWeixin accepts for a timeline share;
	 * below it the share stops with a notice.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * One row of the share list: label text, drawable resource id and the function behind it. The
	 * constructor is private, so only getActionList creates items.
	 */
	public static class ShareActionItem {

		private String actionDesc;
		private int actionIcon;
		private ShareActionFunc actionFunc;

		private ShareActionItem(String desc, int icon, ShareActionFunc func) {
			this.actionDesc = desc;
			this.actionIcon = icon;
			this.actionFunc = func;
		}

		public String getActionDesc() {
			return actionDesc;
		}

		public int getActionIcon() {
			return actionIcon;
		}

		public ShareActionFunc getActionFunc() {
			return actionFunc;
		}

	}

	/**
	 * checkEnable is evaluated once, while getActionList filters the list, so a row hidden then
	 * stays hidden for the life of this dialog; onClick performs the share.
	 */
	public interface ShareActionFunc {

		public boolean checkEnable();

		public void onClick();
	}

	/**
	 * Called from VendorLoaderCehckCallback.onNotBinded with the share info and the vendor tag, so
	 * the host can react when the chosen vendor account is not bound.
	 */
	public interface WeiboNotBindOnShareCallback {

		public void onNotBind(ShareInfo shareInfo, String venderId);
	}

	private final ShareInfo shareInfo;
	private final ZhiyueModel zhiyueModel;
	/**
	 * Taken from the model once in the constructor; the three vendor rows show only when this
	 * holds their tag, and null hides all three.
	 */
	private final Vendors vendors;
	private final Context context;

	private ArticleContentTransform articleContentTransform;
	private final String qqKey;
	private final String wxKey;
	private final String appName;
	private IWXAPI wxApi;
	private LayoutInflater layoutInflater;
	private Dialog shareActionDialog;
	/**
	 * Used for the asynchronous image downloads in the QQ and Weixin flows.
	 */
	private final ZhiyueScopedImageFetcher imageFetcher;

	/**
	 * Static caches shared by every ShareAction in the process, filled once by initShareAppInfos;
	 * they stay null when no matching Weixin target is found, which shareToWeixin reports as not
	 * installed.
	 */
	private static ShareAppInfo weixinFriendAppInfo = null;
	private static ShareAppInfo weixinZoneAppInfo = null;
	private static List<ShareAppInfo> shareAppInfos = null;

	/**
	 * Passed to buildSubTittle when deriving an email subject from share text.
	 */
	static final int MAX_TEXT_LENGTH_IN_EMAIL_TITLE = 20;
	static final int MAX_TEXT_LENGTH_IN_SHARE_CONTENT = 40;

	/**
	 * Pairs a bitmap with whether this class owns it. Only owned bitmaps (decoded or downloaded
	 * here) are recycled; borrowed ones such as the ShareInfo bitmap or the launcher icon are left
	 * alone.
	 */
	private class ShareBitmap {

		boolean needRecyle;

		Bitmap bitmap;

		private ShareBitmap(Bitmap bitmap, boolean needRecyle) {
			this.bitmap = bitmap;
			this.needRecyle = needRecyle;
		}

		/**
		 * Recycles only an owned, live bitmap, then clears the flag so a second call does nothing.
		 */
		void recycle() {
			if (needRecyle && bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				needRecyle = false;
			}
		}

		boolean isValid() {
			return bitmap != null && !bitmap.isRecycled();
		}
	}

	/**
	 * Bitmap chosen for the current Weixin share. It is written by shareToWeixin, the image
	 * callback and the dialog button, and recycled at the start of the next shareToWeixin.
	 */
	ShareBitmap toBeShareBitmap = null;

	/**
	 * Builds all eight candidate rows in display order, then keeps only those whose checkEnable is
	 * true. Weixin, email and SMS always appear; QQ needs a non-blank qqKey; each vendor row needs
	 * its tag in vendors. The three vendor rows do not call logArticleShare and go straight to
	 * shareToSns.
	 */
	public ArrayList<ShareActionItem> getActionList() {

		ArrayList<ShareActionItem> list_actions = new ArrayList<ShareActionItem>(8) {
			{

			}
		};

		// Friend and timeline rows share one method; the boolean picks the scene.
		list_actions.add(new ShareActionItem("微信", R.drawable.share_weixin, new ShareActionFunc() {

			@Override
			public boolean checkEnable() {
				return true;
			}

			@Override
			public void onClick() {
				logArticleShare(LoggerProvider.Target.weixin, LoggerProvider.Result.unkown);
				shareToWeixin(false);
			}
		}));

		list_actions.add(
				new ShareActionItem("朋友圈", R.drawable.share_pengyouquan, new ShareActionFunc() {

					@Override
					public boolean checkEnable() {
						return true;
					}

					@Override
					public void onClick() {
						logArticleShare(LoggerProvider.Target.weixinzone, LoggerProvider.Result.unkown);
						shareToWeixin(true);
					}
				}));

		list_actions.add(new ShareActionItem("新浪微博", R.drawable.share_sina, new ShareActionFunc() {

			@Override
			public boolean checkEnable() {
				if (vendors != null) {
					Vender vender = vendors.getVendor(Vender.SINA_WEIBO_TAG);
					if (vender != null)
						return true;
				}
				return false;
			}

			@Override
			public void onClick() {
				shareToSns(Vender.SINA_WEIBO_TAG);
			}
		}));

		list_actions.add(new ShareActionItem("QQ", R.drawable.share_qq, new ShareActionFunc() {

			@Override
			public boolean checkEnable() {
				// The same key check is repeated in onClick, so the row does nothing if the key is
				// blank.
				return StringUtils.isNotBlank(qqKey);
			}

			@Override
			public void onClick() {
				if (StringUtils.isNotBlank(qqKey)) {
					logArticleShare(LoggerProvider.Target.qq, LoggerProvider.Result.unkown);
					shareToQQ();
				}
			}
		}));

		list_actions.add(new ShareActionItem("人人网", R.drawable.share_renren, new ShareActionFunc() {

			@Override
			public boolean checkEnable() {
				if (vendors != null) {
					Vender vender = vendors.getVendor(Vender.RENREN_TAG);
					if (vender != null)
						return true;
				}
				return false;
			}

			@Override
			public void onClick() {
				shareToSns(Vender.RENREN_TAG);
			}
		}));

		list_actions.add(new ShareActionItem("腾讯微博", R.drawable.share_qqweibo, new ShareActionFunc() {

			@Override
			public boolean checkEnable() {
				if (vendors != null) {
					Vender vender = vendors.getVendor(Vender.TENGXUN_WEIBO_TAG);
					if (vender != null)
						return true;
				}
				return false;
			}

			@Override
			public void onClick() {
				shareToSns(Vender.TENGXUN_WEIBO_TAG);
			}
		}));

		list_actions.add(new ShareActionItem("邮件", R.drawable.share_email, new ShareActionFunc() {

			@Override
			public boolean checkEnable() {
				return true;
			}

			@Override
			public void onClick() {
				logArticleShare(LoggerProvider.Target.email, LoggerProvider.Result.unkown);
				shareToEmail();
			}
		}));

		list_actions.add(new ShareActionItem("短信", R.drawable.share_message, new ShareActionFunc() {

			@Override
			public boolean checkEnable() {
				return true;
			}

			@Override
			public void onClick() {
				logArticleShare(LoggerProvider.Target.textmsg, LoggerProvider.Result.unkown);
				shareToMessage();
			}
		}));

		// Order of the kept items follows the order they were added above.
		ArrayList<ShareActionItem> list_result = new ArrayList<ShareAction.ShareActionItem>();
		for (ShareActionItem item : list_actions) {
			if (item.actionFunc.checkEnable()) {
				list_result.add(item);
			}
		}

		return list_result;
	}

	/**
	 * Synchronized and guarded by the null check, so the device query runs only once per process,
	 * even across threads and instances. The intent is only a query template for image/jpeg
	 * senders; the empty extras are never sent.
	 */
	private static synchronized void initShareAppInfos(Context context) {
		if (shareAppInfos == null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_SUBJECT, "");
			intent.putExtra(Intent.EXTRA_TEXT, "");
			intent.putExtra(Intent.EXTRA_TITLE, "");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Limits the collected targets to the single package name given.
			shareAppInfos = ShareAppInfo.collectAppInfo(context, intent, "com.tencent.mm");

			for (ShareAppInfo appInfo : shareAppInfos) {
				// Targets are told apart only by their exact label text; an entry whose label
				// matches neither string is ignored.
				if (appInfo.getAppLabel().equals("发送给朋友")) {
					weixinFriendAppInfo = appInfo;
				} else if (appInfo.getAppLabel().equals("发送到朋友圈")) {
					weixinZoneAppInfo = appInfo;
				}
			}

		}
	}

	/**
	 * The constructor shows the dialog before returning, so callers get a visible dialog. The
	 * context must be an Activity, because initDialog and doShareToQQ cast it, and its application
	 * must be a ZhiyueApplication.
	 */
	public ShareAction(Context context, ShareInfo shareInfo, ZhiyueScopedImageFetcher imageFetcher,
			ZhiyueModel zhiyueModel, ArticleContentTransform articleContentTransform, LayoutInflater layoutInflater,
			WeiboNotBindOnShareCallback weiboNotBindOnShareCallback) {
		super();
		this.context = context;
		ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
		this.shareInfo = shareInfo;
		this.imageFetcher = imageFetcher;

		this.zhiyueModel = zhiyueModel;

		// vendors and qqKey must be set before initDialog, since initDialog calls getActionList,
		// which reads both.
		this.vendors = zhiyueModel.getVendors();

		this.articleContentTransform = articleContentTransform;
		this.layoutInflater = layoutInflater;

		this.qqKey = application.getBaseQQKey();
		this.appName = application.getBaseAppParams().appChName();
		initShareAppInfos(context);

		wxKey = application.getBaseWxKey();
		// wxApi must exist before any Weixin row is tapped, since shareToWeixin queries it first.
		registerToWx();

		initDialog();

		// The callback is stored after the dialog is built but before it is shown, so it is in
		// place before any row can be tapped.
		setWeiboNotBindOnShareCallback(weiboNotBindOnShareCallback);
		getDialog().show();
	}

	/**
	 * Creates the WX API handle for wxKey and registers the app id with it; the third argument is
	 * the SDK's signature-check flag.
	 */
	private void registerToWx() {
		wxApi = WXAPIFactory.createWXAPI(context, wxKey, true);
		wxApi.registerApp(wxKey);
	}

	/**
	 * A share counts as an article share only when the article id is non-blank; only then is it
	 * logged.
	 */
	private boolean isArticleShare() {
		return StringUtils.isNotBlank(shareInfo.getArticleId());
	}

	/**
	 * Records the share attempt with the target; every caller passes Result.unkown because the
	 * outcome is not known at click time.
	 */
	private void logArticleShare(LoggerProvider.Target target, LoggerProvider.Result result) {
		if (isArticleShare()) {
			zhiyueModel.log(LoggerProvider.Type.article, LoggerProvider.Action.share, shareInfo.getArticleId(), target,
					result);
		}
	}

	/**
	 * Inflates the share layout into a dialog sized to the default display. The title depends on
	 * the share type (1 app, 2 article, 3 shop, 4 coupon); any other value keeps the layout's own
	 * title text.
	 */
	private void initDialog() {
		shareActionDialog = new Dialog(context, R.style.common_dialog);
		shareActionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		View root = layoutInflater.inflate(R.layout.share_action, null);
		int resid = 0;
		switch (shareInfo.getShareType()) {
		case 1:
			resid = R.string.share_app_title;
			break;
		case 2:
			resid = R.string.share_article_title;
			break;
		case 3:
			resid = R.string.share_shop_title;
			break;
		case 4:
			resid = R.string.share_coupon_title;
			break;
		}

		if (resid != 0) {
			((TextView) root.findViewById(R.id.text_share_title)).setText(resid);
		}
		root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareActionDialog.dismiss();
			}
		});
		// The adapter gets the filtered rows and the dialog itself.
		ShareActionListAdapter shareActionAdapter = new ShareActionListAdapter(getActionList(), layoutInflater,
				shareActionDialog);
		((ListView) root.findViewById(R.id.list_share_action)).setAdapter(shareActionAdapter);

		Window dialogWindow = shareActionDialog.getWindow();
		// Display size is read from the Activity's window manager, so a non-Activity context fails
		// here with a ClassCastException.
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();

		((LinearLayout) root.findViewById(R.id.lay_share)).setMinimumHeight((int) (d.getHeight()));

		((LinearLayout) root.findViewById(R.id.lay_share)).setMinimumWidth((int) (d.getWidth()));

		// The dialog window width is forced to the full display width after the min-size hints
		// above.
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (d.getWidth());
		dialogWindow.setAttributes(p);
		shareActionDialog.setContentView(root);
		// Touching outside dismisses the dialog, like the cancel button.
		shareActionDialog.setCanceledOnTouchOutside(true);

	}

	/**
	 * Shares to QQ through the application's QQSession, or shows a notice when there is none. It
	 * fills a Bundle with title, optional summary (shop and coupon only), target URL and app name,
	 * then attaches an image path when one is available.
	 */
	private void shareToQQ() {
		ZhiyueApplication application = ((ZhiyueApplication) this.context.getApplicationContext());
		final QQSession qqSession = application.getQqSession();
		if (qqSession == null) {
			Notice.notice(context, "暂不支持QQ分享");
		} else {
			final Bundle bundle = new Bundle();
			bundle.putInt("req_type", 1);
			bundle.putString("title", (shareInfo.getTitle() != null ? shareInfo.getTitle() : ""));
			if (shareInfo.isShareShop() || shareInfo.isShareCoupon()) {
				bundle.putString("summary", (shareInfo.getDescription() != null ? shareInfo.getDescription() : ""));
			}
			if (StringUtils.isNotBlank(shareInfo.getShareUrl())) {
				bundle.putString("targetUrl", shareInfo.getShareUrl());
			}

			bundle.putString("appName", appName);
			bundle.putInt("cflag", 1);
			// Three image cases: a known local file that exists is shared at once; a known local
			// file that is missing is downloaded first and shared from the callback; no image info
			// at all falls back to a copy of the launcher icon.
			ShareInfo.ShareImageInfo shareImageInfo = shareInfo.loadCurrentShareImageInfo(articleContentTransform);
			if (shareImageInfo != null) {
				if (StringUtils.isNotBlank(shareImageInfo.imageLocalFileName)) {
					bundle.putString("imageUrl", shareImageInfo.imageLocalFileName);
					File iconLocalFile = new File(shareImageInfo.imageLocalFileName);
					// The share waits for the download; if the download fails the user sees a
					// notice and no share is sent.
					if (!iconLocalFile.exists()) {
						Notice.notice(context, R.string.share_loading);
						imageFetcher.loadImageToLocal(shareImageInfo.imageRemoteUrl,
								new ImageWorker.Download2LocalCallback() {

									@Override
									public void handle(boolean success, String url, File file) {
										if (success) {
											doShareToQQ(qqSession, bundle);
										} else {
											Notice.notice(context, R.string.error_load_image_fail);
										}
									}
								});
						// Returning here stops the direct doShareToQQ below, so the share is sent
						// only once, from the callback.
						return;
					}
				}
			} else {
				// Any failure while copying the icon is swallowed, and the share goes ahead
				// without imageUrl.
				try {
					Drawable drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
					if (drawable instanceof BitmapDrawable) {
						Bitmap icBitmap = ((BitmapDrawable) drawable).getBitmap();
						String localFile = application.getSystemManager().getAppImageDir().getAbsolutePath()
								+ File.separator + "copy-ic_launcher";
						File iconLocalFile = new File(localFile);
						// The icon copy is written once under a fixed name and reused on later
						// shares.
						if (!iconLocalFile.exists()) {
							FileUtils.writeBitmapToFile(icBitmap, iconLocalFile);
						}
						bundle.putString("imageUrl", localFile);
					}
				} catch (Exception e) {
				}
			}

			doShareToQQ(qqSession, bundle);

		}
	}

	/**
	 * Sends the bundle through the session; completion and cancel are silent, and an error shows
	 * its message only when it is non-blank.
	 */
	private void doShareToQQ(final QQSession qqSession, final Bundle bundle) {
		qqSession.shareToQQ((Activity) context, bundle, new IUiListener() {

			@Override
			public void onComplete(JSONObject jsonDataObject) {
			}

			@Override
			public void onError(UiError e) {
				if (e != null && StringUtils.isNotBlank(e.errorMessage))
					Notice.notice(context, e.errorMessage);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Receives the result of VenderLoader.check for one vendor tag; the Object argument is
	 * expected to be the ShareInfo that shareToSns passed in.
	 */
	private class VendorLoaderCehckCallback implements VenderLoader.CheckCallbak {

		final String venderId;

		public VendorLoaderCehckCallback(String venderId) {
			this.venderId = venderId;
		}

		@Override
		public void onBinded(Object context) {
			ShareInfo shareInfo = (ShareInfo) context;
			// Coupon is checked first, then any non-app share (article, shop) goes to the article
			// start, and app shares go to the app-share screen with QR images.
			if (shareInfo.isShareCoupon()) {
				ShareActivity.startForCoupon(ShareAction.this.context, venderId, shareInfo.getCouponId(),
						buildWeiboMessage(), shareInfo.getShareImageIndex(), shareInfo.getCandiateImages());
			} else if (!isShareApp()) {
				ShareActivity.start(ShareAction.this.context, venderId, shareInfo.getArticleId(), buildWeiboMessage(),
						shareInfo.getShareImageIndex(), shareInfo.getCandiateImages());
			} else {
				ShareActivity.startForAppShareResult(ShareAction.this.context, venderId, shareInfo.getShareText(),
						shareInfo.getImageUrl(), ShareInfo.buildQrImageList());
			}
		}

		@Override
		public void onNotBinded(Object context) {
			ShareInfo shareInfo = (ShareInfo) context;
			// Delegates to the callback given in the constructor, passing along which vendor was
			// requested.
			weiboNotBindOnShareCallback.onNotBind(shareInfo, venderId);

		}
	}

	/**
	 * Fills a plain-text send intent: shop and coupon shares use the description as body, all
	 * others use the share text; nulls become empty strings.
	 */
	private void intentSetText(Intent intent) {
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, (shareInfo.getTitle() != null ? shareInfo.getTitle() : ""));
		if (shareInfo.isShareShop() || shareInfo.isShareCoupon()) {
			intent.putExtra(Intent.EXTRA_TEXT, (shareInfo.getDescription() != null ? shareInfo.getDescription() : ""));
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, (shareInfo.getShareText() != null ? shareInfo.getShareText() : ""));
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	}

	/**
	 * Produces a file for the current share image, trying in order: an existing cached share copy,
	 * a copy of the local image file, then the in-memory ShareInfo bitmap. It returns null when
	 * image info or its id is missing, or when every source fails. For an app share with image id
	 * "a1" the file is a1_share.png in the ".images" disk cache dir; other shares use .jpg.
	 */
	private File genDestImage() {
		ShareInfo.ShareImageInfo shareImageInfo = shareInfo.loadCurrentShareImageInfo(articleContentTransform);
		if (shareImageInfo == null) {
			return null;
		}

		final String imageId = shareImageInfo.imageId;
		if (StringUtils.isBlank(imageId))
			return null;

		// 优先共享缓存图片
		File cacheDir = ImageCache.getDiskCacheDir(context, ".images");
		String suffix = ".jpg";
		if (isShareApp()) {
			suffix = ".png";
		}
		// Once written, this file is reused on later shares of the same image id without checking
		// the source again.
		File shareImageFile = new File(cacheDir, imageId + "_share" + suffix);
		if (!shareImageFile.exists()) {
			// 再查找本地文件是否存在
			String fileName = shareImageInfo.imageLocalFileName;
			if (StringUtils.isNotBlank(fileName)) {
				Log.d(TAG, "when post, try local file" + fileName);
				File localFile = new File(fileName);
				if (localFile.exists()) {
					Log.d(TAG, "when post, try local file" + fileName + ", exist");
					try {
						// A copy failure is only printed; the in-memory bitmap is tried next.
						FileUtils.copyFile(localFile, shareImageFile);
						return shareImageFile;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// 最后判断是否有传一个内存图片
			if (shareInfo.getShareBitmap() != null) {
				try {
					// Written in whatever format FileUtils uses, regardless of the suffix chosen
					// above.
					FileUtils.writeBitmapToFile(shareInfo.getShareBitmap(), shareImageFile);
					return shareImageFile;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// No image source worked; callers then share without an image.
			return null;
		}
		return shareImageFile;
	}

	/**
	 * Attaches the image stream and sets a matching MIME type only when genDestImage found a file;
	 * otherwise the intent keeps its earlier type.
	 */
	private void intentSetImage(Intent intent) {
		File shareImageFile = genDestImage();
		if (shareImageFile != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImageFile));
			if (isShareApp()) {
				intent.setType("image/png");
			} else {
				intent.setType("image/jpeg");
			}
		}
	}

	/**
	 * Maps a vendor tag to the caller's request code and opens the vendor's binding page in the
	 * internal browser for a result. Unknown tags, null vendors or a missing vendor entry do
	 * nothing. The request codes are later matched in onActivityResult.
	 */
	public static void gotoBindSns(Activity activity, final String venderId, int request_sina_bind_sns,
			int request_qqweibo_bind_sns, int request_renren_bind_sns) {
		int bind_request_code = 0;
		if (StringUtils.equals(venderId, Vender.SINA_WEIBO_TAG)) {
			bind_request_code = request_sina_bind_sns;
		} else if (StringUtils.equals(venderId, Vender.TENGXUN_WEIBO_TAG)) {
			bind_request_code = request_qqweibo_bind_sns;
		} else if (StringUtils.equals(venderId, Vender.RENREN_TAG)) {
			bind_request_code = request_renren_bind_sns;
		} else {
			return;
		}

		Vendors vendors = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getVendors();
		if (vendors != null) {
			Vender vender = vendors.getVendor(venderId);
			if (vender != null) {
				InternalBrowserFactory.startForResult(activity, "绑定" + vender.getName(), vender.getUrl(),
						bind_request_code, vender.needCookie());
			}
		}

	}

	/**
	 * Counterpart of gotoBindSns: ignores request codes other than the three bind codes, then
	 * continues the share on success. If two codes are equal, the earlier check in the chain wins.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
			ShareInfo shareInfo, int request_sina_bind_sns, int request_qqweibo_bind_sns, int request_renren_bind_sns) {
		String venderId = null;

		if (requestCode == request_sina_bind_sns) {
			venderId = Vender.SINA_WEIBO_TAG;
		} else if (requestCode == request_qqweibo_bind_sns) {
			venderId = Vender.TENGXUN_WEIBO_TAG;
		} else if (requestCode == request_renren_bind_sns) {
			venderId = Vender.RENREN_TAG;
		} else {
			return;
		}

		// After a successful bind the share continues in ShareActivity; the article and coupon
		// branches pass the share text, as buildWeiboMessage does, but without the blank check.
		if (resultCode == Activity.RESULT_OK) {
			Notice.notice(activity, R.string.bind_success);
			if (shareInfo.isShareApp()) {
				ShareActivity.startForAppShareResult(activity, venderId, shareInfo.getShareText(),
						shareInfo.getImageUrl(), ShareInfo.buildQrImageList());
			} else if (shareInfo.isShareCoupon()) {
				ShareActivity.startForCoupon(activity, venderId, shareInfo.getCouponId(), shareInfo.getShareText(),
						shareInfo.getShareImageIndex(), shareInfo.getCandiateImages());
			} else {
				ShareActivity.start(activity, venderId, shareInfo.getArticleId(), shareInfo.getShareText(),
						shareInfo.getShareImageIndex(), shareInfo.getCandiateImages());
			}
		} else if (resultCode == InternalBrowser.RESULT_AUTH_DUPLICATE) {
			// A duplicate-auth result from the browser gets its own dialog instead of the generic
			// failure notice.
			new AuthDeduplicateDialog(activity).show(false, 0);
		} else {
			Notice.notice(activity, R.string.bind_fail);

		}

	}

	public Dialog getDialog() {
		return this.shareActionDialog;
	}

	/**
	 * Set by the constructor; used only when a vendor turns out to be unbound.
	 */
	private WeiboNotBindOnShareCallback weiboNotBindOnShareCallback;

	public void setWeiboNotBindOnShareCallback(WeiboNotBindOnShareCallback weiboNotBindOnShareCallback) {
		this.weiboNotBindOnShareCallback = weiboNotBindOnShareCallback;
	}

	/**
	 * Checks asynchronously whether the vendor is bound, local data first, and hands shareInfo to
	 * the loader so the callback can start ShareActivity or report the unbound vendor.
	 */
	private void shareToSns(String venderId) {
		ZhiyueApplication application = ((ZhiyueApplication) context.getApplicationContext());

		VenderLoader.check(zhiyueModel, venderId, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
				2, new VendorLoaderCehckCallback(venderId), shareInfo, application.isNav(),
				application.isFixNav());

	}

	/**
	 * Opens an SMS composer with no recipient and the built body, or shows a notice when no app
	 * handles the intent.
	 */
	private void shareToMessage() {
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", buildMessageBody());

		if (SystemManagers.intentCanBeHandled(context, intent)) {
			context.startActivity(intent);
		} else {
			Notice.notice(context, "找不到任何分享组件");
		}
	}

	/**
	 * Builds an email intent with the same text as subject and title, an HTML body and an optional
	 * image.
	 */
	private void shareToEmail() {

		Intent intent = new Intent(Intent.ACTION_SEND);
		String buildEmailTitle = buildEmailTitle();
		intent.putExtra(Intent.EXTRA_SUBJECT, buildEmailTitle);

		intent.putExtra(Intent.EXTRA_TITLE, buildEmailTitle);
		intent.putExtra(Intent.EXTRA_TEXT, buildEmailBody());
		intentSetImage(intent);

		// Set after intentSetImage, so the final type is always message/rfc822 even when an image
		// MIME type was set.
		intent.setType("message/rfc822");

		if (SystemManagers.intentCanBeHandled(context, intent)) {
			context.startActivity(intent);
		} else {
			Notice.notice(context, "找不到任何分享组件");
		}
	}

	/**
	 * Checks that the Weixin target exists (and for timeline that the WX app version is high
	 * enough), then builds a preview view with title, text and an image. It then calls
	 * doShareWeiXin, either directly or from an image-load callback.
	 */
	private void shareToWeixin(final boolean zoneShare) {
		// The previous share's bitmap is recycled first, so only one bitmap is held across shares.
		if (toBeShareBitmap != null) {
			toBeShareBitmap.recycle();
			toBeShareBitmap = null;
		}

		int wxSdkVersion = wxApi.getWXAppSupportAPI();
		if (zoneShare) {
			if (weixinZoneAppInfo == null || weixinZoneAppInfo.getIntent() == null) {
				Notice.notice(context, "未检查到本机有安装微信");
				return;
			} else if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
				Notice.notice(context, "当前微信版本不支持分享到朋友圈");
				return;
			}
		} else {
			if (weixinFriendAppInfo == null || weixinFriendAppInfo.getIntent() == null) {
				Notice.notice(context, "未检查到本机有安装微信");
				return;
			}
		}

		final View v = LayoutInflater.from(context).inflate(R.layout.dialog_share_to_weichat, null);

		// Shop and coupon previews show the description; others show the share text; a blank value
		// hides the text view.
		if (shareInfo.isShareShop() || shareInfo.isShareCoupon()) {
			if (StringUtils.isBlank(shareInfo.getDescription())) {
				v.findViewById(R.id.share_text).setVisibility(View.GONE);
			} else {
				((TextView) v.findViewById(R.id.share_text)).setText(shareInfo.getDescription());
			}
		} else {
			if (StringUtils.isBlank(shareInfo.getShareText())) {
				v.findViewById(R.id.share_text).setVisibility(View.GONE);
			} else {
				((TextView) v.findViewById(R.id.share_text)).setText(shareInfo.getShareText());
			}
		}

		if (StringUtils.isBlank(shareInfo.getTitle())) {
			v.findViewById(R.id.share_title).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.share_title)).setText(shareInfo.getTitle());
		}

		final ImageView iv = (ImageView) v.findViewById(R.id.share_image);
		// Measuring with unspecified specs gives the layout size used below to sample the decoded
		// file; the drawing cache is enabled so the share button can read the shown image later.
		iv.measure(0, 0);
		iv.setDrawingCacheEnabled(true);

		// Image lookup runs only when there are candidate images and image info. Otherwise the
		// launcher icon is used.
		if (shareInfo.getCandiateImages() != null && !shareInfo.getCandiateImages().isEmpty()) {
			ShareInfo.ShareImageInfo shareImageInfo = shareInfo.loadCurrentShareImageInfo(articleContentTransform);
			if (shareImageInfo != null) {
				// The ShareInfo bitmap is borrowed (not owned); a local file decoded here is owned
				// and recycled later.
				Bitmap bitmap = shareInfo.getShareBitmap();

				// 尝试着从本地读取图片文件
				if (bitmap == null || bitmap.isRecycled()) {
					String imageLocalFileName = shareImageInfo.imageLocalFileName != null ? shareImageInfo.imageLocalFileName : "";
					File localMainImageFile = new File(imageLocalFileName);
					Log.d(TAG, "try local image = " + imageLocalFileName);
					if (localMainImageFile.exists()) {
						bitmap = ImageResizer.decodeSampledBitmapFromFile(localMainImageFile.getAbsolutePath(),
								iv.getMeasuredWidth(), iv.getMeasuredHeight());
						toBeShareBitmap = new ShareBitmap(bitmap, true);
						Log.d(TAG, "bitmap use local image file");
					} else {
						Log.d(TAG, "local image = " + imageLocalFileName + ", not exist");
					}

				} else {
					Log.d(TAG, "bitmap use drawing cache");
					toBeShareBitmap = new ShareBitmap(bitmap, false);
				}

				// No usable bitmap yet: for non-app shares the remote image is fetched and the
				// flow resumes in the callback, so this method returns after showing a loading
				// notice.
				if (bitmap == null || bitmap.isRecycled()) {
					ImageWorker.ImageQuery.Callback callback = new ImageWorker.ImageQuery.Callback() {
						@Override
						public void handle(ImageWorker.ImageQuery imageQuery, Bitmap bitmap) {
							toBeShareBitmap = new ShareBitmap(bitmap, true);
							doShareWeiXin(v, zoneShare);
						}
					};

					if (!isShareApp()) {
						String imageUrl = shareImageInfo.imageRemoteUrl;
						imageFetcher.loadImageByUrl(imageUrl, iv, callback);
						Notice.notice(context, R.string.share_loading);
						return;
					} else {
						// App shares load the image into the preview without waiting; the flow
						// continues with the icon fallback below, and the button can pick up the
						// loaded image later.
						imageFetcher.loadImage(shareInfo.getImageUrl(), iv);
					}
				} else {

					iv.setImageBitmap(bitmap);

				}
			}
		}
		// Launcher icon fallback, borrowed and never recycled; failures are ignored and the dialog
		// still opens.
		if (toBeShareBitmap == null || !toBeShareBitmap.isValid()) {
			try {
				Drawable drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
				if (drawable instanceof BitmapDrawable) {
					Bitmap icBitmap = ((BitmapDrawable) drawable).getBitmap();
					iv.setImageBitmap(icBitmap);
					toBeShareBitmap = new ShareBitmap(icBitmap, false);
				}
			} catch (Exception e) {
			}
		}

		doShareWeiXin(v, zoneShare);
	}

	/**
	 * Shows the confirm dialog with the preview view. The icon fallback is repeated here because
	 * the image-load callback path skips the one in shareToWeixin and may deliver a null bitmap.
	 */
	private void doShareWeiXin(final View v, final boolean zoneShare) {
		if (toBeShareBitmap == null || !toBeShareBitmap.isValid()) {
			try {
				Drawable drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
				if (drawable instanceof BitmapDrawable) {
					Bitmap icBitmap = ((BitmapDrawable) drawable).getBitmap();
					ImageView iv = (ImageView) v.findViewById(R.id.share_image);
					iv.setImageBitmap(icBitmap);
					toBeShareBitmap = new ShareBitmap(icBitmap, false);
				}
			} catch (Exception e) {
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (zoneShare) {
			builder.setTitle(context.getString(R.string.share_weixin_space_dialog_title));
		} else {
			builder.setTitle(context.getString(R.string.share_weixin_people_dialog_title));
		}
		builder.setView(v)
				.setPositiveButton(R.string.btn_share, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						ImageView iv = (ImageView) v.findViewById(R.id.share_image);
						// If no valid bitmap is held yet and there are candidate images, the
						// button falls back to what the preview shows: its drawing cache first,
						// then its BitmapDrawable.
						if ((toBeShareBitmap == null || !toBeShareBitmap.isValid())
								&& !shareInfo.getCandiateImages().isEmpty()) {
							Bitmap bmp = iv.getDrawingCache();
							if (bmp != null) {
								toBeShareBitmap = new ShareBitmap(bmp, false);
							} else {
								Drawable drawable = iv.getDrawable();
								if (drawable instanceof BitmapDrawable) {
									bmp = ((BitmapDrawable) drawable).getBitmap();
									toBeShareBitmap = new ShareBitmap(bmp, false);
								}
							}
						}

						// Without a valid bitmap, or on SDK levels below 12, a text message is
						// sent instead of a webpage with a thumbnail.
						if (toBeShareBitmap == null || !toBeShareBitmap.isValid() || SystemManagers.sdkVersion() < 12) {
							shareTextMessageToWx(zoneShare);
						} else {
							shareImgMessageToWx(zoneShare, toBeShareBitmap.bitmap);
						}
					}
				})
				.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * With a non-blank wxKey, sends a webpage message through the SDK; otherwise it opens the
	 * cached Weixin target with text and image extras. cloneFilter keeps only the action, data,
	 * type, component and categories, so the extras come only from intentSetText and
	 * intentSetImage.
	 */
	private void shareImgMessageToWx(boolean zoneShare, Bitmap bitmap) {
		if (StringUtils.isNotBlank(wxKey)) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.scene = (zoneShare ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);

			// 创建一个webpage Object
			WXWebpageObject wxWebpageObject = new WXWebpageObject();
			// Each field is cut to a byte limit by trimWxString: URL 10240, description 1024,
			// title 512.
			wxWebpageObject.webpageUrl = trimWxString(shareInfo.getShareUrl(), 10240);
			Log.d(TAG, "shareInfo.getShareUrl() = " + shareInfo.getShareUrl());

			String text = "";
			if (shareInfo.isShareShop() || shareInfo.isShareCoupon()) {
				text = (shareInfo.getDescription() != null ? shareInfo.getDescription() : "");
			} else {
				text = (shareInfo.getShareText() != null ? shareInfo.getShareText() : "");
			}

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = wxWebpageObject;
			msg.description = trimWxString(text, 1024);
			msg.title = trimWxString((shareInfo.getTitle() != null ? shareInfo.getTitle() : ""), 512);

			// The bitmap is passed as not to be recycled, so the caller's bitmap survives; only
			// scaled copies are recycled.
			if (bitmap != null && !bitmap.isRecycled()) {
				setWxThumbImage(msg, bitmap, true);
			}

			req.message = msg;
			// A false return from sendReq is the only failure reported to the user.
			boolean sendResp = wxApi.sendReq(req);
			if (!sendResp) {
				Notice.notice(context, "微信分享失败");
			}
		}
		// 直接打开微信app
		else {
			Intent intent = null;
			if (zoneShare) {
				intent = weixinZoneAppInfo.getIntent().cloneFilter();
			} else {
				intent = weixinFriendAppInfo.getIntent().cloneFilter();
			}
			intentSetText(intent);
			intentSetImage(intent);
			context.startActivity(intent);
		}
	}

	/**
	 * Sets the thumbnail and, while the encoded thumbData exceeds 32768 bytes, retries with a copy
	 * scaled to 0.8 per side. When needRecyle is false the given bitmap is an intermediate copy
	 * and is recycled on every path. Example: 500x400 becomes 400x320, then 320x256, until the
	 * data fits; a null scaled copy ends the loop with false.
	 */
	private boolean setWxThumbImage(WXMediaMessage msg, Bitmap bitmap, boolean needRecyle) {
		msg.setThumbImage(bitmap);
		if (msg.thumbData.length > 32768) {
			Bitmap tumThumBmp = thumBitmap(bitmap);
			if (tumThumBmp != null) {
				if (!needRecyle) {
					bitmap.recycle();
				}
				return setWxThumbImage(msg, tumThumBmp, false);
			} else {
				if (!needRecyle) {
					bitmap.recycle();
				}
				return false;
			}
		}

		if (!needRecyle) {
			bitmap.recycle();
		}

		return true;
	}

	/**
	 * Returns a filtered copy scaled to 80 percent in each dimension, about 64 percent of the
	 * pixels.
	 */
	private Bitmap thumBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.setScale(0.8f, 0.8f);
		Bitmap tumBmp = ImageResizer.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return tumBmp;
	}

	/**
	 * Shortens a string until its byte length in the platform default charset is below byteLen;
	 * null gives an empty string. Each pass keeps at most byteLen/3 chars and always at least one
	 * char fewer, so the recursion ends. Example: byteLen 512 and 600 ASCII chars give 600 bytes,
	 * then a 170-char prefix of 170 bytes, which is returned.
	 */
	private String trimWxString(String src, int byteLen) {
		String trimed = null;
		if (src == null) {
			trimed = "";
		} else {
			int bytes = src.getBytes().length;
			if (bytes < byteLen) {
				trimed = src;
			} else {
				int assumeCharLen = Math.min(byteLen / 3, src.length() - 1);
				trimed = src.substring(0, assumeCharLen);
				trimed = trimWxString(trimed, byteLen);
			}
		}
		return trimed;
	}

	/**
	 * Text-only variant: sends the text (10240 bytes max) with description and title through the
	 * SDK when wxKey is set, or opens the cached Weixin target with text extras. Unlike the image
	 * variant it ignores the sendReq result.
	 */
	private void shareTextMessageToWx(boolean zoneShare) {
		if (StringUtils.isNotBlank(wxKey)) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.scene = (zoneShare ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);

			WXTextObject wxTextObject = new WXTextObject();
			String text = "";
			if (shareInfo.isShareShop() || shareInfo.isShareCoupon()) {
				text = (shareInfo.getDescription() != null ? shareInfo.getDescription() : "");
			} else {
				text = (shareInfo.getShareText() != null ? shareInfo.getShareText() : "");
			}
			wxTextObject.text = trimWxString(text, 10240);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = wxTextObject;
			msg.description = trimWxString(text, 1024);
			msg.title = trimWxString((shareInfo.getTitle() != null ? shareInfo.getTitle() : ""), 512);

			req.message = msg;
			wxApi.sendReq(req);
		}
		// 直接打开微信app
		else {
			Intent intent = null;
			if (zoneShare) {
				intent = weixinZoneAppInfo.getIntent().cloneFilter();
			} else {
				intent = weixinFriendAppInfo.getIntent().cloneFilter();
			}
			intentSetText(intent);
			context.startActivity(intent);
		}

	}

	/**
	 * Share text for vendor shares; blank text becomes an empty string.
	 */
	private String buildWeiboMessage() {
		return StringUtils.isBlank(shareInfo.getShareText()) ? "" : shareInfo.getShareText();
	}

	/**
	 * SMS body by share kind: shop and coupon use the share text as is; app shares prefer the sms
	 * field; otherwise the share URL followed by the app name; a null URL gives an empty body.
	 */
	private String buildMessageBody() {
		if (isShareShop() || isShareCoupon()) {
			return shareInfo.getShareText();
		} else if (isShareApp()) {
			return shareInfo.getSms() != null ? shareInfo.getSms()
					: shareInfo.getShareUrl() == null ? "" : shareInfo.getShareUrl() + " 来自" + appName;
		} else {
			return shareInfo.getShareUrl() == null ? "" : shareInfo.getShareUrl() + " 来自" + appName;
		}
	}

	/**
	 * Uses the title when it is non-blank, untrimmed; otherwise the share text cut to maxLen-1
	 * chars plus "...". Example: maxLen 20 and 30 chars of text give 19 chars plus "...". Blank or
	 * null results become "".
	 */
	private String buildSubTittle(int maxLen) {
		String subTitle = null;
		if (StringUtils.isBlank(shareInfo.getTitle())) {
			if (shareInfo.getShareText() == null) {
			} else if (shareInfo.getShareText().length() > maxLen) {
				subTitle = shareInfo.getShareText().substring(0, maxLen - 1) + "...";
			} else {
				subTitle = shareInfo.getShareText();
			}

		} else {
			subTitle = shareInfo.getTitle();
		}

		if (StringUtils.isBlank(subTitle)) {
			subTitle = "";
		}
		return subTitle;
	}

	/**
	 * Adds the app-name tag to the subject for every share kind except app shares.
	 */
	private String buildEmailTitle() {
		String subTitle = buildSubTittle(ShareAction.MAX_TEXT_LENGTH_IN_EMAIL_TITLE);
		if (!isShareApp()) {
			subTitle += "【分享自" + appName + "】";
		}
		return subTitle;
	}

	/**
	 * For an app share with a non-blank email field, that field alone is the body. Otherwise the
	 * body is built as HTML: bold title, detail, share text and a link to the share URL. Blank
	 * parts are skipped, and Html.fromHtml turns the markup into styled text.
	 */
	private Spanned buildEmailBody() {
		StringBuilder sb = new StringBuilder();

		boolean setBody = false;
		if (isShareApp() && StringUtils.isNotBlank(shareInfo.getEmail())) {
			sb.append(shareInfo.getEmail());
			setBody = true;
		}

		if (!isShareApp() || !setBody) {
			if (StringUtils.isNotBlank(shareInfo.getTitle())) {
				sb.append("<p><b>").append(shareInfo.getTitle()).append("</b>").append("</p>");
			}
			if (StringUtils.isNotBlank(shareInfo.getDetail())) {
				sb.append("<p>" + shareInfo.getDetail() + "</p>");
			}

			if (StringUtils.isNotBlank(shareInfo.getShareText())) {
				sb.append("<p>" + shareInfo.getShareText() + "</p>");
			}
			sb.append("<br /><p><a href=\"").append(shareInfo.getShareUrl()).append("\">查看原文</a></p>");
		}

		Spanned result = Html.fromHtml(sb.toString());

		Log.d(TAG, result.toString());

		return result;
	}

	/**
	 * These helpers only forward to ShareInfo, so the share kind is decided by its flags.
	 */
	private boolean isShareApp() {
		return shareInfo.isShareApp();
	}

	private boolean isShareArticle() {
		return shareInfo.isShareArticle();
	}

	private boolean isShareShop() {
		return shareInfo.isShareShop();
	}

	private boolean isShareCoupon() {
		return shareInfo.isShareCoupon();
	}

}

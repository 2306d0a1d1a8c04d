/*
 * Shows a web page inside the app, set up from intent extras read through InternalBrowserFactory:
 * title, start URL, footer, layout scaling, cookie acceptance and column id. onCreate configures
 * the WebView with two clients. The chrome client sends the page's file uploads to a photo dialog.
 * The view client turns two auth URL prefixes into activity results. The pending upload callback
 * is shared between the chooser callbacks and onActivityResult, which answers it. Footer buttons
 * reload, go back, go forward, or open the current page outside the app.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class InternalBrowser extends FrameActivity implements
		FrameActivity.FrameHeader1btn, FrameActivity.FrameFooter {

	private static final String TAG = "InternalBrowser";

	private final static int MAX_TITLE_LENGTH = 12;

	private WebView web;

	private String columnId;
	private String currentUrl;

	private final static int REQUST_CODE_FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending file callback from the page; it is set when a chooser opens and cleared after
	 * onActivityResult answers it, so a later result with no upload pending is ignored.
	 */
	ValueCallback<Uri> mUploadMessage;

	static final int TAKE_PICTURE_FLAG = 1;
	static final int PEEK_PICTURE_FLAG = 2;

	PictureDialogController pictureDialogController;
	PictureDialogBuilder pictureDialogBuilder;

	/**
	 * Result code returned to the caller when the page navigates to a URL starting with
	 * ZhiyueUrl.auth1(); the auth0() prefix returns RESULT_OK instead.
	 */
	public static final int RESULT_AUTH_DUPLICATE = 10;

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only results that arrive while an upload is pending are handled; other activity results
		// are ignored here.
		if (null != mUploadMessage) {
			boolean delivered = false;
			List<ImageDraftImpl> imageDrafts = pictureDialogController
					.onActivityResult(requestCode, resultCode, data);
			if (imageDrafts != null) {
				// Only the first non-null draft is sent, as the callback takes one Uri; each null
				// draft met before it shows a failure notice.
				for (ImageDraftImpl img : imageDrafts) {
					if (null != img) {
						mUploadMessage.onReceiveValue(Uri.fromFile(new File(
								img.getPath())));
						delivered = true;
						break;
					} else {
						notice("选择图片失败");
					}
				}
			}
			// Answering with null when nothing was picked lets the page's file input finish
			// instead of waiting.
			if (!delivered) {
				mUploadMessage.onReceiveValue(null);
			}
			mUploadMessage = null;
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internal_browser);
		super.initSlidingMenu();
		this.menu.setTouchModeAbove(0);
		Intent intent = getIntent();
		columnId = InternalBrowserFactory.getInputIsColumn(intent);

		Boolean enableFooter = InternalBrowserFactory
				.getInputEnableFooter(intent);

		// The icons are listed in the same order as btnActionFooter0 to 3 below: reload, back,
		// forward, open outside.
		if (enableFooter) {
			super.initFooter(R.drawable.ico_browser_refresh,
					R.drawable.ico_browser_back, R.drawable.ico_browser_forward,
					R.drawable.ico_browser_openurl);
			this.findViewById(R.id.footer).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.footer).setVisibility(View.GONE);
		}

		final ZhiyueApplication application = (ZhiyueApplication) getApplication();

		pictureDialogController = new PictureDialogController(this,
				application.getSystemManager(), TAKE_PICTURE_FLAG,
				PEEK_PICTURE_FLAG);
		pictureDialogBuilder = new PictureDialogBuilder(this,
				pictureDialogController);

		String title = InternalBrowserFactory.getInputTitle(intent);
		TextView headTitle = ((TextView) findViewById(R.id.header_title));
		if (title != null && title.length() > 0) {
			// For example, a 15-character title becomes its first 12 characters plus "...", so 15
			// characters are shown.
			if (title.length() > MAX_TITLE_LENGTH) {
				title = title.substring(0, MAX_TITLE_LENGTH) + "...";
			}
			headTitle.setText(title);
		}

		String startUrl = InternalBrowserFactory.getInputUrl(intent);
		Log.d(TAG, "load startUrl = " + startUrl);

		web = (WebView) findViewById(R.id.inter_web);

		web.setVisibility(View.VISIBLE);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.getSettings().setPluginsEnabled(true);
		web.getSettings().setPluginState(WebSettings.PluginState.ON);

		web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);

		web.getSettings().setDatabaseEnabled(true);
		web.getSettings().setDomStorageEnabled(true);

		// SINGLE_COLUMN makes the WebView fit content to the screen width when the intent asks for
		// scaling; otherwise pages lay out normally.
		if (InternalBrowserFactory.getInputScale(intent)) {
			Log.d(TAG, "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == true");
			web.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		} else {
			web.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
			Log.d(TAG, "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == false");
		}

		final ProgressBar progressbar = (ProgressBar) this
				.findViewById(R.id.header_progress);
		progressbar.setVisibility(View.VISIBLE);

		// The sync manager instance is created before the cookie manager is used; whether cookies
		// are accepted follows the intent's flag.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager
				.setAcceptCookie(InternalBrowserFactory
						.getInputEnableCookie(intent));

		web.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are handed to whatever app handles ACTION_VIEW for the URL; if none
				// can, the exception is dropped and nothing happens.
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

				} catch (Exception e) {
				}
			}
		});

		setHardwareAccelerate();

		web.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				Log.d(TAG, "load startUrl progress = " + progress);
				// The bar is hidden at full progress here and again in onPageFinished, and shown
				// again by onPageStarted.
				if (progress >= 100) {
					progressbar.setVisibility(View.INVISIBLE);
				}
			}

			// The shorter overloads fill the missing accept type and capture with null and fall
			// through to the three-argument form.
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, null, null);
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				openFileChooser(uploadMsg, acceptType, null);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				// Storing the callback lets onActivityResult answer it once the camera or album
				// returns; one image is allowed and the draft list starts empty.
				mUploadMessage = uploadMsg;

				pictureDialogBuilder.show(true, 1, new ArrayList<ImageDraftImpl>(), new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog, including with a touch outside it, answers the
						// page with null so its file input is released.
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(null);
						}
					}
				});

			}

			// Android 5 and later: the same dialog, its file handed on as an array
			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// The single-Uri callback is wrapped so a picked file arrives as a one-element
				// array, and a cancel or failure arrives as null; returning true tells the WebView
				// the request is being handled.
				openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
					}
				}, null, null);
				return true;
			}

		});

		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load rather than proceeding.
				handler.cancel();
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d(TAG, "onPageFinished " + url);
				progressbar.setVisibility(ProgressBar.INVISIBLE);

			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressbar.setVisibility(ProgressBar.VISIBLE);
				// Remembered for the open-outside footer button.
				currentUrl = url;
				Log.d(TAG, "onPageStarted " + url);
				super.onPageStarted(view, url, favicon);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading " + url);
				// True means this method took over the URL and false lets the WebView load it
				// itself; only the baiduUMap prefix returns false.
				boolean overrided = true;
				if (url.startsWith(ZhiyueUrl.auth0())) {
					getActivity().setResult(RESULT_OK);
					getActivity().finish();
				} else if (url.startsWith(ZhiyueUrl.auth1())) {
					getActivity().setResult(RESULT_AUTH_DUPLICATE);
					getActivity().finish();
				} else if (url.startsWith(ZhiyueUrl.baiduUMap())) {
					overrided = false;
				} else {
					// Other URLs are loaded again with the application's extra headers, so links
					// followed in the page carry them too, not only the first load.
					web.loadUrl(url, application.getWebviewHeader());
				}

				return overrided;
			}
		});

		web.loadUrl(startUrl, application.getWebviewHeader());

	}

	private void setHardwareAccelerate() {
		// 硬件加速
		try {
			// The flag is looked up by reflection; if the field is absent or unreadable, the
			// exception is swallowed and the window keeps its default.
			Field field = WindowManager.LayoutParams.class
					.getField("FLAG_HARDWARE_ACCELERATED");
			if (field != null) {
				int FLAG_HARDWARE_ACCELERATED = field.getInt(null);
				getWindow().setFlags(FLAG_HARDWARE_ACCELERATED,
						FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// WebView.onPause is called through reflection so the page pauses along with the
			// activity; failures to look it up or call it are ignored.
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(web, (Object[]) null);

		} catch (ClassNotFoundException cnfe) {
		} catch (NoSuchMethodException nsme) {
		} catch (IllegalAccessException iae) {
		} catch (InvocationTargetException ite) {
		}
	}

	@Override
	public void btnActionFooter0(View v) {
		web.reload();
	}

	@Override
	public void btnActionFooter1(View v) {
		web.goBack();
	}

	@Override
	public void btnActionFooter2(View v) {
		web.goForward();
	}

	@Override
	public void btnActionFooter3(View v) {
		try {
			// If no app can open the current URL, or building the intent throws, an error notice
			// is shown instead.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(currentUrl));
			startActivity(browserIntent);
		} catch (Exception e) {
			notice(R.string.errmsg_internal_browser_activity_uri_unavailable);
		}
	}

	@Override
	public void onDestroy() {
		if (web != null) {
			// Loading is stopped before the WebView is destroyed, and both happen before the
			// superclass teardown.
			web.stopLoading();
			web.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// A column exit is logged only when the intent carried a non-blank column id.
		if (StringUtils.isNotBlank(columnId)) {
			ZhiyueApplication app = (ZhiyueApplication) getApplication();
			app.getZhiyueModel().log(LoggerProvider.Type.column,
					LoggerProvider.Action.exit, columnId, null, null);
		}
	}

}

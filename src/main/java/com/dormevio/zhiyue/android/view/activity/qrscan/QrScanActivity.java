/*
 * Runs a portrait camera screen that decodes barcodes from preview frames with ZBar and sends each
 * result to a browser, article, app splash or coupon screen. onCreate claims a process-wide camera
 * flag, opens the camera and attaches a CameraPreview wired to previewCb and autoFocusCB; onPause
 * releases the camera, and onResume reopens it and rebuilds the preview. Frames are scanned until
 * a symbol is found, then preview stops and the symbol is dispatched. Paths that stay on this
 * screen call restart(), which resumes preview only once barcodeScanned is set.
 */
package com.dormevio.zhiyue.android.view.activity.qrscan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponManageDetailVerifiedResultActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponManageDetailVerifyPreviewActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QrScanActivity extends ZhiyueActivity {

    static {
        // Runs once when the class loads, so the native library is present before any ZBar
        // ImageScanner is built in onCreate.
        System.loadLibrary("iconv");
    }

    /**
     * Static, so it is shared by every instance in the process: a second scan screen created while
     * one holds the camera finishes at once. Cleared in onDestroy, or in onCreate when opening
     * fails.
     */
    static boolean cameraInUse = false;

    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    private String title;
    private String urlBase;

    ImageScanner scanner;

    /**
     * Set by previewCb for each decoded symbol; restart() does nothing unless it is true.
     */
    private boolean barcodeScanned = false;
    /**
     * Read by doAutoFocus to stop the refocus loop; cleared before release and when a symbol is
     * found.
     */
    private boolean previewing = true;
    static final int PEEK_PICTURE_FLAG = 1;

    /**
     * True only for the instance that opened the camera in onCreate; gates reopening in onResume
     * and cleanup in onDestroy.
     */
    boolean useCamera = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrscan);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        title = QrScanActivityFactory.getTitle(getIntent());
        if (StringUtils.isNotBlank(title)) {
            TextView titleView = (TextView) findViewById(R.id.title);
            titleView.setText(title);
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.album).setVisibility(View.GONE);

        // An intent-supplied base wins; a blank one falls back to the application's bar URL, which
        // may also be blank.
        urlBase = QrScanActivityFactory.getUrlBase(getIntent());
        if (StringUtils.isBlank(urlBase)) {
            ZhiyueApplication app = (ZhiyueApplication) getApplication();
            urlBase = app.getBarUrl();
        }

        // Created before CameraPreview so autoFocusCB can post to it as soon as focusing starts.
        autoFocusHandler = new Handler();

        if (cameraInUse) {
            finish();
        } else {
            cameraInUse = true;

            mCamera = getCameraInstance();

            if (mCamera == null) {
                new AlertDialog.Builder(this).setMessage(R.string.alert_camera_fail).
                        setNegativeButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();

                // The flag is given back here because this instance never holds the camera, and
                // useCamera stays false so onDestroy will not touch it.
                cameraInUse = false;
            } else {
                useCamera = true;
                /* Instance barcode scanner */
                scanner = new ImageScanner();
                // ZBar scan density 3 on both axes samples every third row and column; symbol type
                // 0 applies the setting to all symbologies.
                scanner.setConfig(0, Config.X_DENSITY, 3);
                scanner.setConfig(0, Config.Y_DENSITY, 3);

                mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
                FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
                preview.addView(mPreview);

                TextView descView = (TextView) findViewById(R.id.desc);
                // The default description is set only when there is no URL base, i.e. when non-QR
                // codes cannot be opened.
                if (StringUtils.isBlank(urlBase)) {
                    descView.setText(R.string.qr_scan_desc);
                }

                new CameraCurtain(findViewById(R.id.body));
            }
        }

    }

    private void restart() {
        // Guard keeps a second call, or one before any symbol was decoded, from restarting a
        // preview that is already running.
        if (barcodeScanned) {
            barcodeScanned = false;
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
            previewing = true;
            mCamera.autoFocus(autoFocusCB);
        }
    }

    public void onPause() {
        super.onPause();
        // Frees the camera whenever the screen leaves the foreground; onResume depends on mCamera
        // becoming null here.
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume mCamera is still set from onCreate, so this only runs after onPause
        // released it. The old preview view is swapped out because it was built for the released
        // camera.
        if (useCamera && mCamera == null) {
            mCamera = getCameraInstance();
            previewing = true;
            FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
            preview.removeView(mPreview);
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            preview.addView(mPreview);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (useCamera) {
            releaseCamera();
            cameraInUse = false;

            useCamera = false;
        }
    }

    /**
     * Returns null instead of throwing when the camera cannot be opened, and callers test for
     * that.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Cleared first so a pending doAutoFocus skips the camera that is being released.
            previewing = false;
            try {
                mCamera.setPreviewCallback(null);
                mCamera.release();
            } catch (Exception e) {
            }
            // Nulling marks the camera as released, which onResume checks before reopening.
            mCamera = null;
        }
    }

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // The loop ends here: once previewing is false no further autofocus is requested, so
            // no new callback is posted.
            if (previewing) {

                try {
                    mCamera.autoFocus(autoFocusCB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames that arrive after the static flag was cleared are ignored.
            if (cameraInUse) {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();

                if (size != null) {
                    // Y800 tells ZBar to read the buffer as 8-bit grayscale of the preview size,
                    // so only the first width*height bytes are used.
                    Image barcode = new Image(size.width, size.height, "Y800");
                    barcode.setData(data);

                    // scanImage returns the number of symbols found; zero means keep previewing
                    // and wait for the next frame.
                    int result = scanner.scanImage(barcode);

                    if (result != 0) {
                        previewing = false;
                        // Detaching the callback and stopping preview keeps later frames from
                        // being decoded while this result is handled.
                        mCamera.setPreviewCallback(null);
                        mCamera.stopPreview();

                        ZhiyueApplication app = (ZhiyueApplication) getApplication();
                        boolean supportApp = app.isQrSupportApp();

                        SymbolSet syms = scanner.getResults();
                        // Each decoded symbol is dispatched in turn, and barcodeScanned is set
                        // first so any restart() inside the switch takes effect.
                        for (Symbol sym : syms) {
                            barcodeScanned = true;
                            switch (sym.getType()) {
                                case Symbol.QRCODE:
                                    // The app setting decides how the QR text is classified; the
                                    // result type picks the branch below.
                                    QrScanActivityFactory.QrMeta meta = QrScanActivityFactory.parseQrMeta(sym.getData(), supportApp);
                                    switch (meta.getType()) {
                                        case NORMAL_URL:
                                            onGotUrl(meta.getMeta());

                                            break;

                                        case NOT_URL:
                                            if (StringUtils.isNotBlank(urlBase)) {
                                                // The raw QR text is appended to the base, so base
                                                // "B" and text "123" open "B123".
                                                InternalBrowserFactory.start(getActivity(), urlBase + meta.getMeta(), title);
                                                finish();
                                            } else {
                                                // Without a base there is nowhere to send plain
                                                // text, so scanning resumes.
                                                restart();
                                                break;
                                            }
                                            break;

                                        case ARTICLE:
                                            new ArticleJumper(getActivity()).gotoArticleAction(meta.getMeta());

                                            finish();

                                            break;
                                        case APP:
                                            SquareSplashActivityFactory.start(getActivity(), meta.getMeta());

                                            finish();

                                            break;
                                        case COUPON:
                                            processCoupon(meta.getMeta());
                                            break;
                                    }
                                    break;

                                default:
                                    // Non-QR symbols follow the same rule as NOT_URL: opened under
                                    // the URL base, or scanning resumes when there is none.
                                    if (StringUtils.isNotBlank(urlBase)) {
                                        InternalBrowserFactory.start(getActivity(), urlBase + sym.getData(), title);
                                        finish();
                                    } else {
                                        restart();
                                        break;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each focus result, success or failure, schedules another attempt about 1000 ms
            // later, giving a steady refocus cycle.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private void processCoupon(String code) {
        // A blank code starts no request, so no screen is opened from here.
        if (StringUtils.isNotBlank(code)) {
            final String couponNum = code;

            ZhiyueApplication app = (ZhiyueApplication) getApplication();
            CouponAsyncTask couponProvider = new CouponAsyncTask(app.getZhiyueModel());

            couponProvider.previewCoupon(code, new CouponAsyncTask.CouponItemCallback() {
                @Override
                public void onBegin() {
                    // Shown in onBegin and hidden at the start of handle, so it is hidden on both
                    // the success and the error path.
                    findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
                }

                @Override
                public void handle(Exception ex, CouponItemMeta coupon) {
                    findViewById(R.id.header_progress).setVisibility(View.GONE);

                    // Every outcome opens a coupon screen and finishes this one. A loaded coupon
                    // with status 2 goes to the result screen with its status, any other loaded
                    // coupon goes to the preview screen, and an error or null coupon goes to the
                    // result screen with status 0.
                    if (ex == null && coupon != null) {
                        if (coupon.getStatus() == 2) {
                            CouponManageDetailVerifiedResultActivity.start(getActivity(), couponNum, false, coupon.getStatus(), 2);
                            finish();
                        } else {
                            CouponManageDetailVerifyPreviewActivity.start(getActivity(), coupon, 3);
                            finish();
                        }
                    } else {
                        CouponManageDetailVerifiedResultActivity.start(getActivity(), couponNum,
                                false, 0, 1);
                        finish();
                    }
                }
            });
        }
    }

    private String getAlertTitle(String url) {
        // Joins the localized label, a colon and the URL: label "Open" and URL "u" give "Open:u".
        return getString(R.string.qr_scan_url_open_in_browser) +
                (":") + url;
    }

    /**
     * The URL is final so the click listener can capture it. The dialog's first item resumes
     * scanning and its second opens the URL in the internal browser and finishes.
     */
    private void onGotUrl(final String url) {
        CharSequence[] items = {"取消", "确定"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getAlertTitle(url));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        dialog.dismiss();
                        restart();
                        break;
                    case 1:
                        InternalBrowserFactory.start(getActivity(), url, title);
                        finish();
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        // Touching outside the dialog or pressing back cancels it, and the cancel listener resumes
        // scanning the same way as the first item.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                restart();
            }
        });
        alertDialog.show();

    }
}

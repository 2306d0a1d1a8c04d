/*
 * Drives QrScanActivity under Robolectric with shadow cameras. scan draws a QR code of the given
 * text as a preview frame and hands it to the camera's preview callback; each test then checks
 * where the decoded text leads. A coupon code opens coupon verification, and a web address asks
 * first, then opens InternalBrowser. Other text is appended to the url base when one is given;
 * otherwise the scanner keeps previewing. One test checks that pausing releases the camera and
 * resuming opens another.
 */
package com.dormevio.zhiyue.android.view.activity.qrscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponManageDetailVerifiedResultActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponManageDetailVerifyPreviewActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class QrScanActivityTest {

	/**
	 * The side of both the QR code and the preview size, so the frame's bytes match the size the
	 * camera reports.
	 */
	static final int SIZE = 240;

	@Before
	public void setUp() {
		// the camera is free: the scanners of earlier tests were not destroyed
		QrScanActivity.cameraInUse = false;
	}

	/**
	 * Logs in through the app's model directly, without a login screen.
	 */
	static void logIn(String phone, String password) throws Exception {
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login(phone, password, null, false,
				false);
	}

	// what the camera sees: the code, as the grey plane a preview frame starts with
	static byte[] frame(String text) throws Exception {
		// The BitMatrix is SIZE by SIZE pixels, with dark modules set to true.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
		// One byte per pixel: 240 × 240 = 57600 bytes, the luminance plane only.
		byte[] grey = new byte[SIZE * SIZE];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				// Row by row, dark pixels become 0 and light ones 255, so pixel (x, y) sits at y *
				// SIZE + x.
				grey[y * SIZE + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		return grey;
	}

	static Activity scan(String text) throws Exception {
		return scan(null, text);
	}

	static Activity scan(String urlBase, String text) throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The title "扫一扫" is passed on to the browser, as the web address test checks.
		QrScanActivityFactory.start(from, urlBase, "扫一扫");
		Activity scanner = AppRunner.next(from);
		CameraPreview preview = (CameraPreview) ((FrameLayout) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
		// The preview size is set before the surface callbacks below run, so the SIZE × SIZE frame
		// is read as a whole picture.
		Camera.Parameters parameters = preview.camera.getParameters();
		parameters.setPreviewSize(SIZE, SIZE);
		preview.camera.setParameters(parameters);
		// the window makes the preview's surface
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Each callback gets surfaceCreated and then surfaceChanged, the order a window would use,
		// which lets the preview start.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, SIZE, SIZE);
		}
		// Delivers the frame as if the camera had taken it; decoding and everything after it start
		// from here.
		shadowOf(preview.camera).invokePreviewCallback(frame(text));
		return scanner;
	}

	@Test
	public void aCouponsQrLeadsToVerifyingIt() throws Exception {
		logIn("13800000002", "654321");
		// The coupon's number is 100002; its preview shows that number and the coupon's name.
		Activity scanner = scan("coupon://100002");
		Activity preview = AppRunner.next(scanner);

		assertEquals(CouponManageDetailVerifyPreviewActivity.class, preview.getClass());
		assertEquals("100002", ((TextView) preview.findViewById(R.id.text_coupon_num)).getText().toString());
		assertEquals("咖啡买一送一", ((TextView) preview.findViewById(R.id.text_coupon_name)).getText().toString());
		preview.findViewById(R.id.lay_verify_coupon_confirm).performClick();
		Activity result = AppRunner.next(preview);

		assertEquals(CouponManageDetailVerifiedResultActivity.class, result.getClass());
		assertEquals(View.VISIBLE, result.findViewById(R.id.lay_verified_success).getVisibility());
		// Verifying sets status 1 on the second coupon instance in the server state.
		assertEquals(1, TestZhiyueApplication.server.state().path("couponInsts").get(1).path("status").asInt());
	}

	@Test
	public void aWebAddressOpensInTheBrowserOnceTheUserAgrees() throws Exception {
		Activity scanner = scan("http://example.org/menu");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The text was recognised as a web address, so a dialog asks before opening it.
		assertEquals("在浏览器中打开:http://example.org/menu", shadowOf(dialog).getTitle().toString());

		// Item 1 is the choice to open it.
		shadowOf(dialog).clickOnItem(1);

		Intent browser = shadowOf(scanner).getNextStartedActivity();
		assertEquals(InternalBrowser.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://example.org/menu", InternalBrowserFactory.getInputUrl(browser));
		assertEquals("扫一扫", InternalBrowserFactory.getInputTitle(browser));
		// The scanner closes once the browser is started.
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void otherTextIsLookedUpUnderTheUrlBase() throws Exception {
		Activity scanner = scan("http://example.org/bar?code=", "6901234567892");

		Intent browser = shadowOf(scanner).getNextStartedActivity();
		// The url base and the scanned text are joined as they are: the base followed by
		// "6901234567892".
		assertEquals("http://example.org/bar?code=6901234567892", InternalBrowserFactory.getInputUrl(browser));
	}

	@Test
	public void leavingTheScannerFreesTheCameraAndComingBackTakesItAgain() {
		// setup runs create, start and resume, which opens a camera.
		ActivityController<QrScanActivity> controller = Robolectric.buildActivity(QrScanActivity.class).setup();
		FrameLayout frame = controller.get().findViewById(R.id.cameraPreview);
		Camera camera = ((CameraPreview) frame.getChildAt(0)).camera;
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());

		controller.resume();
		// Resuming puts a new camera on the same preview view, so it is read from the view again.
		Camera again = ((CameraPreview) frame.getChildAt(0)).camera;
		assertFalse(shadowOf(again).isReleased());
	}

	@Test
	public void otherTextWithoutAUrlBaseIsScannedAgain() throws Exception {
		Activity rescanning = scan("6901234567892");

		CameraPreview preview = (CameraPreview) ((FrameLayout) rescanning.findViewById(R.id.cameraPreview)).getChildAt(0);
		// With no url base the plain number leads nowhere: the preview keeps running and the
		// scanner stays open.
		assertTrue(shadowOf(preview.camera).isPreviewing());
		assertFalse(rescanning.isFinishing());
	}
}

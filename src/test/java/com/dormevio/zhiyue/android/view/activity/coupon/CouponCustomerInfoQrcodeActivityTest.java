/*
 * Checks one of my coupons opened from my coupon list. The test logs in as a user holding one
 * coupon, opens that list through MyCouponActivityTest and taps the first row. The QR image's
 * bitmap is decoded with ZXing and compared with the number and shop shown. Deleting is confirmed
 * in a dialog, and the QR screen's result is fed back to the list, which must then be empty.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A coupon of mine, opened from my coupons: its QR code, and deleting it there.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCustomerInfoQrcodeActivityTest {

	/**
	 * My coupon list, opened anew for each test with one coupon in it.
	 */
	Activity mine;

	@Before
	public void setUp() throws Exception {
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login("13800000003", "111111", null,
				false, false);
		mine = MyCouponActivityTest.open(Robolectric.buildActivity(Activity.class).setup().get(), 1);
	}

	/** the text of the screen's QR code, as ZXing reads it */
	static String decode(Activity qr) throws Exception {
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
		// One int per pixel, row by row; a 200x200 code needs 40000 entries, filled as ARGB
		// values, which RGBLuminanceSource reads.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
		// HybridBinarizer turns luminance into black and white before QRCodeReader decodes; a
		// bitmap without a readable code makes decode throw.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	Activity tapTheCoupon() {
		// Taps the first row by a touch at 100,100 inside it.
		MyCouponActivityTest.touch(MyCouponActivityTest.row(mine, 0), 100, 100);
		return AppRunner.next(mine);
	}

	@Test
	public void itsCodeIsTheCouponsNumber() throws Exception {
		Activity qr = tapTheCoupon();

		assertEquals(CouponCustomerInfoQrcodeActivity.class, qr.getClass());
		assertEquals("coupon://100002", decode(qr));
		assertEquals("100002", ((TextView) qr.findViewById(R.id.text_coupon_num)).getText().toString());
		assertEquals("老街咖啡", ((TextView) qr.findViewById(R.id.text_shop_name)).getText().toString());
	}

	@Test
	public void deletedThereItLeavesMyCoupons() {
		Activity qr = tapTheCoupon();

		qr.findViewById(R.id.btn_delete).performClick();
		// The confirm dialog's button with id delete carries out the deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		AppRunner.idleUntil(qr::isFinishing);
		// Feeds the QR screen's result code and intent to the list as its activity result; that is
		// how the list learns of the deletion.
		shadowOf(mine).receiveResult(qr.getIntent(), shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());

		assertTrue(qr.isFinishing());
		// After that result the list holds no coupons.
		assertEquals(0, MyCouponActivityTest.coupons(mine).getCount());
	}
}

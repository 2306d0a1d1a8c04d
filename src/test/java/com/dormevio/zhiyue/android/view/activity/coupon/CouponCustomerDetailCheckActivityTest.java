/*
 * Tests taking a coupon from its detail screen, checked against the test server's "coupons" state.
 * Each screen is started from a bare host activity with the intent buildIntent makes. The open
 * helper waits until the detail body is visible, which marks a loaded coupon; serverCoupon and
 * text read server state and screen text back. The cases cover a logged-in take, an anonymous user
 * who logs in partway, a user without a phone, a coupon that needs location while location is off,
 * and an expired coupon.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Taking a coupon from its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCustomerDetailCheckActivityTest {

	/**
	 * Host that starts each detail screen; setUp recreates it for every test.
	 */
	Activity from;

	@Before
	public void setUp() {
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Logs in through the model directly, without the login screen.
	 */
	static void logIn(String phone, String password) throws Exception {
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login(phone, password, null, false,
				false);
	}

	/** the coupon's screen, as a link to it opens it, once the coupon is loaded */
	Activity open(String couponId) {
		from.startActivity(CouponCustomerDetailCheckActivity.buildIntent(from, couponId));
		Activity detail = AppRunner.next(from);
		// The body turns visible only once the coupon has loaded, so callers read fields after
		// this.
		AppRunner.idleUntil(() -> detail.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** the coupon as the server holds it */
	static JsonNode serverCoupon(String id) {
		for (JsonNode coupon : TestZhiyueApplication.server.state().path("coupons")) {
			if (coupon.path("id").asText().equals(id)) {
				return coupon;
			}
		}
		// Null when no coupon has that id.
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void takingItLowersItsCountShowsItsCodeAndListsItUnderMyCoupons() throws Exception {
		logIn("13800000001", "123456");
		Activity detail = open("8001");
		// Coupon 8001 starts with 3 left.
		assertEquals("3", text(detail, R.id.text_coupon_leave_count));

		detail.findViewById(R.id.btn_take_coupon).performClick();
		// Taking it opens the QR screen at once.
		Activity qr = AppRunner.next(detail);

		// The detail screen's count drops from 3 to 2, matching left on the server.
		assertEquals("2", text(detail, R.id.text_coupon_leave_count));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_check_coupon).getVisibility());
		assertEquals(2, serverCoupon("8001").path("left").asInt());
		String num = text(qr, R.id.text_coupon_num);
		assertEquals("coupon://" + num, CouponCustomerInfoQrcodeActivityTest.decode(qr));
		// My coupons now lists one coupon, the one just taken.
		Activity mine = MyCouponActivityTest.open(from, 1);
		assertEquals("咖啡买一送一",
				((TextView) MyCouponActivityTest.row(mine, 0).findViewById(R.id.text_coupon_name)).getText().toString());
	}

	@Test
	public void anAnonymousUserTakesItThroughTheLoginWithoutASecondTap() {
		Activity detail = open("8001");
		detail.findViewById(R.id.btn_take_coupon).performClick();
		// Confirms the prompt an anonymous user gets; the button with id delete is the one that
		// continues to login.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		VipLoginActivityTest.logInFrom(detail, "13800000002", "654321");

		// After login the take completes without another tap and opens the QR screen.
		assertEquals(CouponCustomerInfoQrcodeActivity.class, AppRunner.next(detail).getClass());
		assertEquals(2, serverCoupon("8001").path("left").asInt());
	}

	@Test
	public void aUserWithoutAPhoneIsSentToBindOneFirst() throws Exception {
		// This user logs in by name and has no phone bound.
		logIn("赵六", "112233");
		Activity detail = open("8001");

		detail.findViewById(R.id.btn_take_coupon).performClick();

		assertEquals(VipBindPhoneActivity.class, AppRunner.next(detail).getClass());
		// Nothing is taken, so left stays at 3.
		assertEquals(3, serverCoupon("8001").path("left").asInt());
	}

	@Test
	public void aCouponThatWantsAPositionTellsTheUserWhenLocationIsOff() throws Exception {
		// The permissions are granted, so the outcome depends only on the providers being off.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Both location providers are off.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		logIn("13800000001", "123456");
		Activity detail = open("8002");

		detail.findViewById(R.id.btn_take_coupon).performClick();

		assertEquals("领取这张优惠券需要您的位置，请打开定位", ShadowToast.getTextOfLatestToast());
		// The server records no pick for coupon 8002.
		assertEquals(0, serverCoupon("8002").path("picked").asInt());
	}

	@Test
	public void anExpiredCouponIsSaidExpiredAndItsScreenCloses() throws Exception {
		logIn("13800000001", "123456");
		// Started directly instead of through open(); this test waits for the expired dialog
		// instead of the loaded body.
		from.startActivity(CouponCustomerDetailCheckActivity.buildIntent(from, "8003"));
		Activity detail = AppRunner.next(from);

		AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("优惠券已过期", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The dialog's positive button closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idleUntil(detail::isFinishing);
	}
}

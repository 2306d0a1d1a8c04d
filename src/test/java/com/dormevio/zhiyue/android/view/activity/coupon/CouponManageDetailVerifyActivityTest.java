/*
 * Covers the screen where a shop owner types a coupon number to verify it. setUp logs in as the
 * owner and opens that entry screen. look types a number and returns the screen opened for it,
 * which is either a preview with a confirm button or the result screen. The tests cover an expired
 * number, an unknown number, a number confirmed from two previews that were both opened before
 * either confirmed, and a result that closes the whole chain back to the entry screen.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop's owner verifies a coupon by its number.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponManageDetailVerifyActivityTest {

	/**
	 * The entry screen opened in setUp; every look reuses it.
	 */
	Activity verify;

	@Before
	public void setUp() throws Exception {
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login("13800000002", "654321", null,
				false, false);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		CouponManageDetailVerifyActivity.start(from);
		verify = AppRunner.next(from);
	}

	/**
	 * Each call reuses the one entry screen and returns a new screen for the number, so two calls
	 * give two independent previews.
	 */
	Activity look(String num) {
		((TextView) verify.findViewById(R.id.text_coupon_num)).setText(num);
		verify.findViewById(R.id.lay_verify_coupon).performClick();
		return AppRunner.next(verify);
	}

	@Test
	public void anExpiredNumberEndsOnTheExpiredResult() {
		Activity result = look("100001");

		// An expired number skips the preview and lands directly on the result screen in its
		// failed state.
		assertEquals(CouponManageDetailVerifiedResultActivity.class, result.getClass());
		assertEquals(View.VISIBLE, result.findViewById(R.id.lay_verified_failed).getVisibility());
		assertEquals("优惠券已过期", ((TextView) result.findViewById(R.id.text_verified_failed)).getText().toString());
	}

	@Test
	public void anUnknownNumberEndsOnTheFailedResult() {
		Activity result = look("999999");

		assertEquals(CouponManageDetailVerifiedResultActivity.class, result.getClass());
		assertEquals(View.VISIBLE, result.findViewById(R.id.lay_verified_failed).getVisibility());
		// The expected message is read from the app's string resource, so the check follows any
		// change to its wording.
		assertEquals(result.getString(R.string.coupon_verify_invalid_fail),
				((TextView) result.findViewById(R.id.text_verified_failed)).getText().toString());
	}

	@Test
	public void verifyingTwiceIsRefusedTheSecondTime() {
		Activity first = look("100002");
		// Both previews are open before either one confirms, so the second still offers confirm
		// and its click still reaches the server.
		Activity second = look("100002");

		first.findViewById(R.id.lay_verify_coupon_confirm).performClick();
		Activity verified = AppRunner.next(first);
		assertEquals(View.VISIBLE, verified.findViewById(R.id.lay_verified_success).getVisibility());
		second.findViewById(R.id.lay_verify_coupon_confirm).performClick();
		// The refusal comes back asynchronously, so the test waits for the already-used toast
		// instead of reading the latest toast at once.
		AppRunner.idleUntil(() -> "验证失败: 优惠券已使用".equals(ShadowToast.getTextOfLatestToast()));

		// A third look after verification shows the used notice and removes confirm, because the
		// number is now used.
		Activity again = look("100002");
		assertEquals(View.VISIBLE, again.findViewById(R.id.text_notice_used).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.lay_verify_coupon_confirm).getVisibility());
	}

	@Test
	public void tappingTheVerifiedResultClosesTheWholeChain() {
		Activity preview = look("100002");
		preview.findViewById(R.id.lay_verify_coupon_confirm).performClick();
		Activity verified = AppRunner.next(preview);

		verified.findViewById(R.id.lay_verified_success).performClick();
		// Results are handed back by hand, innermost first: from the result screen to the preview,
		// then from the preview to the entry screen. null stands for no result intent.
		shadowOf(preview).receiveResult(verified.getIntent(), shadowOf(verified).getResultCode(), null);
		shadowOf(verify).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), null);

		// All three screens finish, so one tap on the success result unwinds the whole chain.
		assertTrue(verified.isFinishing());
		assertTrue(preview.isFinishing());
		assertTrue(verify.isFinishing());
	}
}

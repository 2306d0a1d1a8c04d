/*
 * Robolectric tests drive the coupon editing screen against the test application's server. Each
 * test starts from a bare activity, moves forward with AppRunner.next, fills fields by view id and
 * clicks buttons. A new coupon goes from edit to preview to save. The preview's result is handed
 * back to the edit screen by hand so that the starter's result handler runs. The test then reloads
 * the shop's list from the server to compare fields. Validation is checked through toasts and the
 * server's coupon count, and an existing coupon is edited by way of its detail screen.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.CouponListManager;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop's owner writes a coupon: a new one through its preview, an existing one from its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailEditActivityTest {

	ZhiyueModel model;
	Activity from;

	@Before
	public void setUp() throws Exception {
		// The model is the one the application holds, so logging in here sets the user for every
		// screen a test starts.
		model = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel();
		// 李四 runs 老街咖啡 (7001)
		model.login("13800000002", "654321", null, false, false);
		// A bare platform Activity, taken through setup to the resumed state, only serves as the
		// starter that each tested screen is launched from.
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** the result of the one that finished, handed to the one that started it */
	static void handBack(Activity started, Activity starter) {
		// Waits until the started screen has called finish, so its result code and result intent
		// are set before they are read.
		AppRunner.idleUntil(started::isFinishing);
		// Passes the started screen's intent, result code and result intent to the starter's
		// shadow, which delivers them to the starter's onActivityResult the way the system would.
		shadowOf(starter).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
	}

	@Test
	public void aNewCouponPreviewedAndSavedIsListedWithItsFields() throws Exception {
		CouponDetailEditActivity.start(from, "7001", 1);
		Activity edit = AppRunner.next(from);
		type(edit, R.id.text_coupon_name, "新品尝鲜");
		type(edit, R.id.text_coupon_memo, "限新品");
		type(edit, R.id.text_coupon_limit_count, "50");
		// The valid-time fields are read before saving because the screen fills them itself, and
		// the saved coupon must carry the same dates.
		String begin = text(edit, R.id.text_coupon_valid_time_begin);
		String end = text(edit, R.id.text_coupon_valid_time_end);

		// Preview is a separate screen started from the edit screen, and the name and count typed
		// here must appear on it.
		edit.findViewById(R.id.btn_preview).performClick();
		Activity preview = AppRunner.next(edit);
		assertEquals("新品尝鲜", text(preview, R.id.text_coupon_name));
		assertEquals("50", text(preview, R.id.text_coupon_all_count));
		preview.findViewById(R.id.btn_save).performClick();
		// The preview's result reaches the edit screen only through this hand-back, and the edit
		// screen is expected to finish in reaction to it.
		handBack(preview, edit);

		assertTrue(edit.isFinishing());
		CouponListManager shopCoupons = model.getOrderManagers().getCouponListManager();
		// Clearing the cached first page of shop 7001 and then loading it again forces a fetch
		// from the server. The newly saved coupon is expected at index 0.
		shopCoupons.clear("7001", 0);
		CouponItemMeta listed = shopCoupons.loadNew("7001", 0).get(0);
		assertEquals("新品尝鲜", listed.getTitle());
		assertEquals("限新品", listed.getDesc());
		assertEquals(begin, listed.getFrom());
		assertEquals(end, listed.getTo());
		// A fresh coupon has as many left as its total of 50, since none has been taken yet.
		assertEquals(50, listed.getTotal());
		assertEquals(50, listed.getLeft());
	}

	@Test
	public void aCouponWithoutANameOrEndingBeforeItBeginsIsNotSent() {
		CouponDetailEditActivity.start(from, "7001", 1);
		Activity edit = AppRunner.next(from);
		// The count is filled in so that the missing name is the only thing that stops the first
		// save.
		type(edit, R.id.text_coupon_limit_count, "50");

		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入优惠券名称", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.text_coupon_name, "新品尝鲜");
		// An end date one day before the begin date must still be refused, even though the name is
		// now set.
		type(edit, R.id.text_coupon_valid_time_begin, "2098-1-2");
		type(edit, R.id.text_coupon_valid_time_end, "2098-1-1");
		edit.findViewById(R.id.btn_save).performClick();

		assertEquals("请输入正确的有效期", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// The server still holds exactly its 3 seeded coupons, so neither refused save reached it.
		assertEquals(3, TestZhiyueApplication.server.state().path("coupons").size());
	}

	@Test
	public void anExistingCouponEditedFromItsScreenKeepsItsImage() throws Exception {
		CouponManageDetailCheckActivity.start(from, "7001", model.getCouponInfo("8001"), true, 1);
		Activity check = AppRunner.next(from);
		// The edit screen is reached from the coupon's detail screen, so the hand-back below goes
		// to that screen and not to the bare starter.
		check.findViewById(R.id.lay_edit_coupon).performClick();
		Activity edit = AppRunner.next(check);
		// The edit screen opens filled in with the stored coupon's title and count.
		assertEquals("咖啡买一送一", text(edit, R.id.text_coupon_name));
		assertEquals("10", text(edit, R.id.text_coupon_limit_count));

		type(edit, R.id.text_coupon_name, "咖啡第二杯半价");
		edit.findViewById(R.id.btn_save).performClick();
		handBack(edit, check);

		assertTrue(check.isFinishing());
		// The coupon is read back from the server state by its id, through a helper of another
		// test class.
		JsonNode edited = CouponCustomerDetailCheckActivityTest.serverCoupon("8001");
		assertEquals("咖啡第二杯半价", edited.path("title").asText());
		// Only the title was changed, so the first image id must still be the stored one after the
		// edit.
		assertEquals("coupon1", edited.path("images").get(0).path("imageId").asText());
	}
}

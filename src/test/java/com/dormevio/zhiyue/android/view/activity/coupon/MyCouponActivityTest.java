/*
 * Exercises the current user's coupon list under Robolectric: opening it, deleting a coupon by
 * sliding its row open, and the failure shown when the server cannot be reached. Helpers dig the
 * data adapter out of the load-more list and build rows from it. touch replays a down, move and up
 * gesture on a row. A deletion is checked both in the list and in the server's coupon instances.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My coupons: the list, and deleting one by sliding its row.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

	Activity from;

	@Before
	public void setUp() throws Exception {
		// 王五 holds number 100002 of "咖啡买一送一"
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login("13800000003", "111111", null,
				false, false);
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static ListView list(Activity mine) {
		return ((LoadMoreListView) mine.findViewById(R.id.list)).getRefreshableView();
	}

	/**
	 * The list's adapter wraps the data adapter for headers and footers, so unwrapping it gives
	 * counts without those extra rows.
	 */
	static ListAdapter coupons(Activity mine) {
		return ((HeaderViewListAdapter) list(mine).getAdapter()).getWrappedAdapter();
	}

	/**
	 * Builds a fresh row view for the position, with no recycled view and the list as its parent.
	 */
	static View row(Activity mine, int position) {
		return coupons(mine).getView(position, null, list(mine));
	}

	/** my coupons, once the unused ones are listed */
	static Activity open(Activity from, int count) {
		MyCouponActivity.start(from);
		Activity mine = AppRunner.next(from);
		// Returns only once the adapter holds exactly count rows, so the caller gets a loaded
		// list.
		AppRunner.idleUntil(() -> coupons(mine).getCount() == count);
		return mine;
	}

	static void touch(View row, float fromX, float toX) {
		// All three events share the down time. The move follows 50 ms later and the up 100 ms
		// later, all at a fixed y of 20.
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		// When from and to x are equal the gesture is a tap, and no move event is sent.
		if (toX != fromX) {
			row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 20, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	@Test
	public void aRowSlidOpenAndDeletedLeavesTheListAndTheServer() {
		Activity mine = open(from, 1);
		View row = row(mine, 0);
		assertEquals("咖啡买一送一", ((TextView) row.findViewById(R.id.text_coupon_name)).getText().toString());

		// A slide from x 400 to 100 moves 300 to the left, which reveals the row's delete button.
		touch(row, 400, 100);
		row.findViewById(R.id.btn_delete).performClick();
		// Delete asks for confirmation in a dialog, and its delete view confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();

		AppRunner.idleUntil(() -> coupons(mine).getCount() == 0);
		// Once the row is gone, no coupon instance on the server may still carry number 100002.
		for (JsonNode inst : TestZhiyueApplication.server.state().path("couponInsts")) {
			assertFalse("100002".equals(inst.path("num").asText()));
		}
	}

	@Test
	public void withTheServerOutOfReachTheListSaysItFailed() {
		// Stopping the test server makes the list's request fail, so the list stays empty and a
		// failure toast is shown.
		TestZhiyueApplication.server.stop();

		MyCouponActivity.start(from);
		Activity mine = AppRunner.next(from);

		AppRunner.idleUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, coupons(mine).getCount());
	}
}

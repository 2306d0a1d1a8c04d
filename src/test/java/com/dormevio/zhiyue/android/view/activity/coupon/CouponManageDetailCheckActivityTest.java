/*
 * Tests the coupon detail screen that a shop owner opens, under Robolectric. The owner follows it
 * to the list of members who took the coupon, while another user finds the taker and editing
 * entries removed. Each test logs in its own user before starting the screen, so the login decides
 * what the screen offers.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A coupon on its shop owner's screen, and who took it.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponManageDetailCheckActivityTest {

	ZhiyueModel model;
	Activity from;

	@Before
	public void setUp() {
		// No one is logged in here; each test logs in its own user before starting the screen.
		model = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel();
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Takes a View rather than an Activity, so it can also read rows built by a list adapter.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void theOwnerSeesWhoTookTheCoupon() throws Exception {
		model.login("13800000002", "654321", null, false, false);
		CouponManageDetailCheckActivity.start(from, "7001", model.getCouponInfo("8001"), true, 1);
		Activity check = AppRunner.next(from);
		// The name is read through the window's decor view, the root that holds the screen's whole
		// layout.
		assertEquals("咖啡买一送一", text(check.getWindow().getDecorView(), R.id.text_coupon_name));

		check.findViewById(R.id.view_coupon_taker).performClick();
		Activity takers = AppRunner.next(check);
		// The load-more wrapper holds the real ListView. Its adapter is wrapped for header and
		// footer views, so the wrapped adapter yields only the data rows.
		ListView list = ((LoadMoreListView) takers.findViewById(R.id.list)).getRefreshableView();
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// the counts above the takers
		AppRunner.idleUntil(() -> adapter.getCount() == 2);

		// Position 0 is the summary row of taken and used counts, and position 1 is the first
		// taker. The wait for a count of 2 ensures both rows are loaded.
		View counts = adapter.getView(0, null, list);
		assertEquals("已领取 7 张", text(counts, R.id.text_take_count));
		assertEquals("2", text(counts, R.id.text_use_count));
		View taker = adapter.getView(1, null, list);
		assertEquals("王五", text(taker, R.id.member_name));
		assertEquals("未使用", text(taker, R.id.member_status_notice_info));
	}

	@Test
	public void anotherUserSeesNeitherItsTakersNorItsEditing() throws Exception {
		model.login("13800000001", "123456", null, false, false);
		// Another user opens the same coupon of shop 7001 with the flag false. Both entries must
		// be GONE, which means they take no space, not merely hidden.
		CouponManageDetailCheckActivity.start(from, "7001", model.getCouponInfo("8001"), false, 1);
		Activity check = AppRunner.next(from);

		assertEquals(View.GONE, check.findViewById(R.id.lay_check_coupon_taker).getVisibility());
		assertEquals(View.GONE, check.findViewById(R.id.lay_edit_coupon).getVisibility());
	}
}

/*
 * One account places an order, and a second account opens it from the orders received, checks its
 * detail and confirms it. The detail's result is then handed back to the list so that its row can
 * be checked again.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shop's owner opens an order placed at the shop from the orders received, and confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPlacedDetailActivityTest {

	ZhiyueModel model;
	Activity from;

	@Before
	public void setUp() throws Exception {
		model = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel();
		// The order must be placed before the second login, because the list is read as that
		// second account.
		model.login("13800000001", "123456", null, false, false);
		model.orderPlace("7002", "1", "{\"姓名\":\"张三\",\"手机\":\"13800000001\"}", null, null);
		model.login("13800000002", "654321", null, false, false);
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Reads the text of the TextView with this id inside a view.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window through its decor view.
	 */
	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void theOwnerConfirmsAnOrderPlacedAtTheShop() {
		OrderPlacedListActivity.start(from, "0");
		Activity received = AppRunner.next(from);
		ListView list = (ListView) received.findViewById(R.id.list);
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三", text(row, R.id.text_order_user));

		row.performClick();
		Activity detail = AppRunner.next(received);
		// The confirm button turning visible marks the detail as loaded.
		AppRunner.idleUntil(() -> detail.findViewById(R.id.btn_order_confirm).getVisibility() == View.VISIBLE);
		assertEquals("待确认", text(detail, R.id.text_order_status));
		ViewGroup data = (ViewGroup) detail.findViewById(R.id.lay_order_data);
		// Each field of the order's JSON shows as key, colon, space, value, so the pair 姓名 with
		// value v shows as 姓名: v.
		assertEquals("姓名: 张三", ((TextView) data.getChildAt(0)).getText().toString());

		detail.findViewById(R.id.btn_order_confirm).performClick();
		AppRunner.idleUntil(() -> "已确认".equals(text(detail, R.id.text_order_status)));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_order_confirm).getVisibility());
		detail.finish();
		// Robolectric does not pass a finished activity's result back by itself, so the detail's
		// result code goes to the list here, with no data.
		shadowOf(received).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);

		// Row 0 is rebuilt on every check, so the check sees the reloaded status and not a stale
		// view.
		AppRunner.idleUntil(() -> "已确认".equals(text(list.getAdapter().getView(0, null, list), R.id.text_order_status)));
	}
}

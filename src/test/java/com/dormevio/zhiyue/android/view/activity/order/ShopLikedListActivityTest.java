/*
 * Likes a shop from its page, finds it in the liked list, opens it from there and unlikes it. Once
 * the page's result is handed back, the list is empty and its empty text shows.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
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

/**
 * Liking a shop on its page, and the list of liked shops.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopLikedListActivityTest {

	Activity from;

	@Before
	public void setUp() throws Exception {
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login("13800000001", "123456",
				null, false, false);
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Taps the like button and waits until its text equals then, so callers pass the text of the
	 * state they expect: 已收藏 after liking, 收藏 after unliking.
	 */
	static void like(Activity shop, String then) {
		TextView like = (TextView) shop.findViewById(R.id.btn_like);
		like.performClick();
		AppRunner.idleUntil(() -> then.equals(like.getText().toString()));
	}

	@Test
	public void aLikedShopIsListedAndLeavesTheListWhenUnlikedFromIt() {
		OrderPlacePreviewActivity shop = OrderPlacePreviewActivityTest.open(from, "7001", "老街咖啡");
		like(shop, "已收藏");

		ShopLikedListActivity.start(from);
		Activity liked = AppRunner.next(from);
		ListView list = (ListView) liked.findViewById(R.id.list);
		// Only the shop liked above is expected in the list.
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("老街咖啡", ((TextView) row.findViewById(R.id.text_shop_title)).getText().toString());

		row.performClick();
		OrderPlacePreviewActivity again = (OrderPlacePreviewActivity) AppRunner.next(liked);
		AppRunner.idleUntil(() -> again.controller != null);
		like(again, "收藏");
		again.finish();
		// Robolectric does not return a finished activity's result by itself; passing it here is
		// what lets the list see the unlike.
		shadowOf(liked).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());

		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 0);
		// An emptied list must also show its empty text, not just drop its rows.
		assertEquals(View.VISIBLE, liked.findViewById(R.id.text_empty).getVisibility());
	}
}

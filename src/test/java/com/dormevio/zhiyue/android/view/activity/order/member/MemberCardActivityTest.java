/*
 * Joins a shop's member card from the shop's page as the logged-in account. The join is then
 * checked three ways: the page's member status, the shop's member list read straight from the
 * model, and the account's own card list. The card's result is handed back to the shop page by
 * hand before the status is read.
 */
package com.dormevio.zhiyue.android.view.activity.order.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderMemberMetas;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacePreviewActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacePreviewActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A shop's member card, joined from the shop's page: the shop's members and the user's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCardActivityTest {

	ZhiyueModel model;
	Activity from;

	@Before
	public void setUp() throws Exception {
		model = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel();
		// This account starts with no card for shop 7001, as the join text asserted below shows.
		model.login("13800000001", "123456", null, false, false);
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Reads the text of the TextView with this id in the activity.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aJoinedCardPutsTheUserAmongTheShopsMembersAndUnderMyCards() throws Exception {
		OrderPlacePreviewActivity shop = OrderPlacePreviewActivityTest.open(from, "7001", "老街咖啡");
		assertEquals("会员每杯减2元", text(shop, R.id.text_member_intro));
		assertEquals("加入会员", text(shop, R.id.text_member_status));

		shop.findViewById(R.id.lay_member).performClick();
		Activity card = AppRunner.next(shop);
		card.findViewById(R.id.btn_member_join).performClick();
		// The button's text switching to 退出会员 marks the join as done.
		AppRunner.idleUntil(() -> "退出会员".equals(text(card, R.id.btn_member_join)));
		card.finish();
		shadowOf(shop).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals("已是会员", text(shop, R.id.text_member_status));

		OrderMemberMetas members = model.orderMembers("7001", null);
		// The join adds a second member: the existing one stays first and the joining account
		// comes after it.
		assertEquals(2, members.size());
		assertEquals("张三", members.getItems().get(0).getName());
		assertEquals("王五", members.getItems().get(1).getName());
		MyMemberCardActivity.start(from);
		Activity mine = AppRunner.next(from);
		ListView list = (ListView) mine.findViewById(R.id.list);
		// The account's card list holds just the card of the shop joined above.
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("老街咖啡", ((TextView) row.findViewById(R.id.text_shop_title)).getText().toString());
	}
}

/*
 * Follows a shop's order page, from opening it to a placed order, under Robolectric with the test
 * server. open starts the page through the intent factory and waits until both the shop and the
 * member status have loaded. A product shop shows a cart whose total follows the count buttons,
 * and a form shop shows fields that must be valid before buying. Buying starts a confirm screen,
 * whose result ended hands back to the shop page; the placed order is then read from the server's
 * orders. Comments, time picking and a deleted shop are covered too.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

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
 * A shop's page, from the shop to the order placed: a product cart and a form.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPlacePreviewActivityTest {

	/**
	 * The application's own model; the login in setUp makes the buyer the user for every screen a
	 * test opens.
	 */
	ZhiyueModel model;
	/**
	 * A bare activity that each shop page and order list is started from.
	 */
	Activity from;

	@Before
	public void setUp() throws Exception {
		model = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel();
		model.login("13800000001", "123456", null, false, false);
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Opens the shop page from this test's own starter activity.
	 */
	OrderPlacePreviewActivity open(String itemId, String name) {
		return open(from, itemId, name);
	}

	/** the shop's page, once it shows the shop */
	public static OrderPlacePreviewActivity open(Activity from, String itemId, String name) {
		// The intent comes from the factory the app uses, taking the name first and the item id
		// second.
		from.startActivity(OrderPreviewActivityFactory.buildIntent(from, name, itemId));
		// The cast relies on the factory's intent naming OrderPlacePreviewActivity.
		OrderPlacePreviewActivity shop = (OrderPlacePreviewActivity) AppRunner.next(from);
		// the shop, then the member status
		AppRunner.idleUntil(() -> shop.controller != null
				&& shop.findViewById(R.id.header_progress).getVisibility() == View.GONE);
		return shop;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the value editor of the form row at index in lay_order_fields. For the form shop,
	 * index 0 is the name, 1 the mobile number and 2 the time.
	 */
	static EditText field(Activity activity, int index) {
		ViewGroup fields = (ViewGroup) activity.findViewById(R.id.lay_order_fields);
		return (EditText) fields.getChildAt(index).findViewById(R.id.edit_field_value);
	}

	/**
	 * Clicks the given increase or decrease button in the product row at index product.
	 */
	static void count(Activity shop, int product, int button) {
		ViewGroup products = (ViewGroup) shop.findViewById(R.id.lay_order_products);
		products.getChildAt(product).findViewById(button).performClick();
	}

	/** the confirm screen started for a result ends: its result goes back to the shop's page */
	static void ended(Activity shop, Activity confirm) {
		AppRunner.idleUntil(confirm::isFinishing);
		// Delivers the confirm screen's result to the shop page's onActivityResult, which the shop
		// page needs in order to react to the placed order.
		shadowOf(shop).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(),
				shadowOf(confirm).getResultIntent());
	}

	static JsonNode lastOrder() {
		JsonNode orders = TestZhiyueApplication.server.state().path("orders");
		// The newest order is the last element of the server's orders array.
		return orders.get(orders.size() - 1);
	}

	@Test
	public void aProductOrdersTotalFollowsTheCountsAndThePlacedOrderIsUnderMyOrders() {
		OrderPlacePreviewActivity shop = open("7001", "老街咖啡");
		count(shop, 0, R.id.btn_count_increase);
		count(shop, 0, R.id.btn_count_increase);
		count(shop, 1, R.id.btn_count_increase);
		// From the two totals, product 0 costs 18.00 and product 1 costs 22.50: 2 * 18.00 + 22.50
		// = 58.50 for 3 items, and after one decrease 18.00 + 22.50 = 40.50 for 2.
		assertEquals("已选 3 件，合计 ￥58.50", text(shop, R.id.text_shop_cart));
		count(shop, 0, R.id.btn_count_decrease);
		assertEquals("已选 2 件，合计 ￥40.50", text(shop, R.id.text_shop_cart));

		shop.findViewById(R.id.btn_buy).performClick();
		Activity confirm = AppRunner.next(shop);
		// A product order opens the product confirm screen, which repeats the cart total.
		assertEquals(OrderProductPlaceConfirmActivity.class, confirm.getClass());
		assertEquals("合计 ￥40.50", text(confirm, R.id.text_confirm_amount));
		field(confirm, 0).setText("张三");
		field(confirm, 1).setText("13800000001");
		field(confirm, 2).setText("城南路1号");
		confirm.findViewById(R.id.btn_place_order).performClick();
		// Placing the order ends the confirm screen, and handing its result back is what makes the
		// shop page finish.
		ended(shop, confirm);
		assertTrue(shop.isFinishing());

		JsonNode order = lastOrder();
		// Products are sent in row order with their counts: p1 first, and each with an amount of 1
		// after the decrease.
		assertEquals("p1", order.path("products").get(0).path("id").asText());
		assertEquals(1, order.path("products").get(0).path("amount").asInt());
		assertEquals(1, order.path("products").get(1).path("amount").asInt());
		// Opens the user's placed orders with the argument given. The new order shows under its
		// shop's name with a status still waiting for confirmation.
		OrderPlacedListActivity.start(from, "1");
		Activity mine = AppRunner.next(from);
		ListView list = (ListView) mine.findViewById(R.id.list);
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("老街咖啡", ((TextView) row.findViewById(R.id.text_order_title)).getText().toString());
		assertEquals("待确认", ((TextView) row.findViewById(R.id.text_order_status)).getText().toString());
	}

	@Test
	public void anEmptyCartIsRefused() {
		OrderPlacePreviewActivity shop = open("7001", "老街咖啡");

		shop.findViewById(R.id.btn_buy).performClick();

		assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());
		// No screen was started, because the empty cart stops the buy before the confirm screen.
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void aFormOrderIsRefusedWhileARequiredFieldIsEmptyThenPlacedWithItsFields() {
		// Shop 7002 is a form shop. Its page shows fields instead of products, and the time field
		// starts at the shop's default.
		OrderPlacePreviewActivity shop = open("7002", "街角理发");
		// the shop's default for the time
		assertEquals("10:00", field(shop, 2).getText().toString());
		field(shop, 1).setText("13800000001");

		// The name is still empty while the mobile number is filled, so the required-field toast
		// appears and no screen is started.
		shop.findViewById(R.id.btn_buy).performClick();
		assertEquals("请填写必填项", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shop).getNextStartedActivity());

		field(shop, 0).setText("张三");
		shop.findViewById(R.id.btn_buy).performClick();
		Activity confirm = AppRunner.next(shop);
		// A form order goes to a different confirm screen from a product order, filled in with the
		// values typed.
		assertEquals(OrderPlaceConfirmActivity.class, confirm.getClass());
		assertEquals("张三", field(confirm, 0).getText().toString());
		confirm.findViewById(R.id.btn_place_order).performClick();
		ended(shop, confirm);

		// The order's data is a JSON string keyed by field label. The note, which was never
		// touched, is sent as an empty string.
		JsonNode data = TestZhiyueApplication.server.state().path("orders").get(0).path("data");
		assertEquals("{\"到店时间\":\"10:00\",\"备注\":\"\",\"姓名\":\"张三\",\"手机\":\"13800000001\"}", data.asText());
	}

	@Test
	public void aMobileNumberThatIsNotOneIsRefused() {
		OrderPlacePreviewActivity shop = open("7002", "街角理发");
		field(shop, 0).setText("张三");
		// Four digits do not form a mobile number, so buying is refused with the format toast.
		field(shop, 1).setText("8888");

		shop.findViewById(R.id.btn_buy).performClick();

		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void aTimeFieldTakesTheTimePickedWithTwoDigitMinutes() {
		OrderPlacePreviewActivity shop = open("7002", "街角理发");

		// Clicking the time field opens a picker dialog set from the field's current value of
		// 10:00.
		field(shop, 2).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		TimePicker time = (TimePicker) picker.findViewById(R.id.time_picker);
		assertEquals(10, (int) time.getCurrentHour());
		time.setCurrentHour(9);
		time.setCurrentMinute(5);
		picker.findViewById(R.id.ok).performClick();

		// The hour is written without padding and the minute with two digits, so 9 and 5 give
		// 9:05.
		assertEquals("9:05", field(shop, 2).getText().toString());
	}

	@Test
	public void aCommentFromTheShopsPageCountsOnIt() {
		OrderPlacePreviewActivity shop = open("7001", "老街咖啡");
		// The count is shown in parentheses, and one comment is seeded.
		assertEquals("(1)", text(shop, R.id.text_comments_count));

		shop.findViewById(R.id.lay_order_comments).performClick();
		Activity comments = AppRunner.next(shop);
		ListView list = (ListView) comments.findViewById(R.id.list);
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 1);
		((EditText) comments.findViewById(R.id.edit_comment)).setText("美式很香");
		comments.findViewById(R.id.btn_post_comment).performClick();
		// After posting, the list grows to 2 and the new comment comes first, at position 0.
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 2);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("美式很香", ((TextView) newest.findViewById(R.id.text_comment_text)).getText().toString());
		// The comments screen is closed by hand. Handing its result back is what makes the shop
		// page show the count of (2).
		comments.finish();
		ended(shop, comments);

		assertEquals("(2)", text(shop, R.id.text_comments_count));
	}

	@Test
	public void aDeletedShopSaysSoAndCloses() {
		((ObjectNode) TestZhiyueApplication.server.state().path("shops").get(2)).put("status", -1);
		OrderPlacePreviewActivity shop = open("7002", "街角理发");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该店铺已被店主删除", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog closes the shop page. The finish can come later, so the test waits
		// for it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idleUntil(shop::isFinishing);
	}
}

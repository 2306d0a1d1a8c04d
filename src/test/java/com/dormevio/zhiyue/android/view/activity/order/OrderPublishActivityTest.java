/*
 * Publishes a shop as the logged-in account. The publish page opens the kind list at once, the
 * first of two kinds is picked, and its fields show on the publish page. After a title is typed
 * and publish is tapped, the shop's page opens with that title and one view per field.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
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
 * Publishing a shop: its kind is picked first, then its page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPublishActivityTest {

	Activity from;

	@Before
	public void setUp() throws Exception {
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login("13800000003", "111111",
				null, false, false);
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void aPublishedShopAsksTheFieldsOfItsKind() {
		OrderPublishActivity.start(from);
		Activity publish = AppRunner.next(from);
		// No tap comes between these steps: opening the publish page is enough to start the kind
		// list.
		Activity types = AppRunner.next(publish);
		ListView list = (ListView) types.findViewById(R.id.list);
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).performClick();
		// Hands the kind list's result code and data back to the publish page by hand.
		shadowOf(publish).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		TextView fields = (TextView) publish.findViewById(R.id.text_publish_fields);
		AppRunner.idleUntil(() -> fields.getText().length() > 0);
		assertEquals("姓名、手机、到店时间、备注", fields.getText().toString());

		((EditText) publish.findViewById(R.id.edit_shop_title)).setText("城南花店");
		publish.findViewById(R.id.btn_publish).performClick();
		OrderPlacePreviewActivity shop = (OrderPlacePreviewActivity) AppRunner.next(publish);

		assertEquals("城南花店", ((TextView) shop.findViewById(R.id.text_header_title)).getText().toString());
		// A set controller is taken as the sign that the shop's page has loaded.
		AppRunner.idleUntil(() -> shop.controller != null);
		// Four views, one for each of the four names in the fields text checked above.
		assertEquals(4, ((android.view.ViewGroup) shop.findViewById(R.id.lay_order_fields)).getChildCount());
	}
}

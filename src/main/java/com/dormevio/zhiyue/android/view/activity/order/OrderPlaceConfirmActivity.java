/*
 * Confirm screen for an order that has fields but no products. Its overrides of the base screen's
 * hooks make the fields read-only and fill them from the userInput extra. They also hide the
 * product lines and total, and placing sends those same values with empty product ids and counts.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderFieldMeta;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The last step of a form order: the shop and what the user filled in on its page, to check;
 * placing it sends the fields.
 */
public class OrderPlaceConfirmActivity extends OrderConfirmActivityBase {
	static final String USER_INPUT = "userInput";

	public static void startForResult(Activity activity, String itemId, String rev, String title, String ownerName,
			List<OrderFieldMeta> fields, TreeMap<String, String> userInput, int requestCode) {
		Intent intent = buildIntent(activity, OrderPlaceConfirmActivity.class, itemId, rev, title, ownerName, fields);
		// A TreeMap is Serializable, so the values can travel in the intent and be cast back in
		// fieldValues.
		intent.putExtra(USER_INPUT, userInput);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	boolean fieldsReadOnly() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	Map<String, String> fieldValues() {
		return (Map<String, String>) getIntent().getSerializableExtra(USER_INPUT);
	}

	@Override
	void initBody() {
		findViewById(R.id.lay_confirm_products).setVisibility(View.GONE);
		findViewById(R.id.text_confirm_amount).setVisibility(View.GONE);
	}

	@Override
	void place() {
		place(fieldValues(), "", "");
	}
}

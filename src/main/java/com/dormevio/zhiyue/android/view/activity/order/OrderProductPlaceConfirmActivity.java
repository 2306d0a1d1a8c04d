/*
 * Confirm screen for a cart of products. startForResult flattens the cart into a JSON list of
 * products plus a parallel array of counts, and initBody reads both back to list each product with
 * its count and to sum the total. The fields stay editable. place checks them before sending the
 * product ids and the counts as two semicolon-joined strings in the same order.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderFieldMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The last step of a product order: the products in the cart with their counts and the total,
 * and the shop's fields to fill in (checked as on the shop's page); placing it sends the fields,
 * the products and how many of each.
 */
public class OrderProductPlaceConfirmActivity extends OrderConfirmActivityBase {
	static final String PRODUCTS = "products";
	static final String COUNTS = "counts";

	List<OrderProductMeta> products = new ArrayList<OrderProductMeta>();
	/**
	 * counts[i] belongs to products.get(i), and both follow the cart map's key order.
	 */
	int[] counts;

	public static void startForResult(Activity activity, String itemId, String rev, String title, String ownerName,
			List<OrderFieldMeta> fields, TreeMap<String, OrderPreviewProductView.ShopCartItem> shopCart,
			int requestCode) {
		Intent intent = buildIntent(activity, OrderProductPlaceConfirmActivity.class, itemId, rev, title, ownerName,
				fields);
		List<OrderProductMeta> products = new ArrayList<OrderProductMeta>();
		int[] counts = new int[shopCart.size()];
		// The index is the number of products added so far, which keeps the counts aligned with
		// the products.
		for (OrderPreviewProductView.ShopCartItem item : shopCart.values()) {
			counts[products.size()] = item.getProductCount();
			products.add(item.getOrderProductMeta());
		}
		try {
			intent.putExtra(PRODUCTS, JsonWriter.writeValue(products));
		} catch (Exception e) {
			// an empty cart: nothing to order
		}
		intent.putExtra(COUNTS, counts);
		activity.startActivityForResult(intent, requestCode);
	}

	/** the fields are filled in here */
	@Override
	boolean fieldsReadOnly() {
		return false;
	}

	@Override
	Map<String, String> fieldValues() {
		return null;
	}

	@Override
	void initBody() {
		counts = getIntent().getIntArrayExtra(COUNTS);
		try {
			// If parsing fails, products stays the empty list, so no lines are drawn and the total
			// is 0.
			products = JsonParser.getArrayEx(getIntent().getStringExtra(PRODUCTS), OrderProductMeta.class);
		} catch (Exception e) {
		}
		LinearLayout lines = (LinearLayout) findViewById(R.id.lay_confirm_products);
		double amount = 0;
		for (int i = 0; i < products.size(); i++) {
			OrderProductMeta product = products.get(i);
			TextView line = new TextView(this);
			line.setText(String.format(getString(R.string.order_confirm_product), product.getName(), counts[i],
					product.getPrice()));
			lines.addView(line);
			// For example, counts 2 and 1 with prices 3.5 and 4 give 2*3.5 + 1*4 = 11.0.
			amount += counts[i] * product.getDoublePrice();
		}
		((TextView) findViewById(R.id.text_confirm_amount)).setText(String.format(
				getString(R.string.order_confirm_amount), amount));
	}

	@Override
	void place() {
		// Required fields are checked before phone numbers, so only the first problem is reported.
		if (controller.getUnfinishedFields().size() > 0) {
			notice(R.string.not_fill_required_field);
		} else if (!controller.checkIsMobileNumber()) {
			notice(R.string.order_mobile_number_invalid);
		} else {
			StringBuilder pids = new StringBuilder();
			StringBuilder amounts = new StringBuilder();
			for (int i = 0; i < products.size(); i++) {
				// For example, products with ids a and b and counts 2 and 1 give "a;b" and "2;1",
				// with no leading separator.
				pids.append(i == 0 ? "" : ";").append(products.get(i).getId());
				amounts.append(i == 0 ? "" : ";").append(counts[i]);
			}
			place(controller.getUserInput(), pids.toString(), amounts.toString());
		}
	}
}

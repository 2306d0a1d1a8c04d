/*
 * Shows a single order, fetched by id on a background task, and lets it be confirmed when the
 * screen was started with the canConfirm extra. onCreate hides the confirm button and calls
 * load(false). Each load, whether it confirms or only fetches, ends in show, which redraws every
 * section from the returned order and decides again whether the button is visible. A successful
 * confirm sets RESULT_OK, which the order list uses to reload.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

import java.util.Map;

/**
 * One order: the shop, who placed it and when, what was filled in, the products and the total,
 * and its status. The shop's owner, opening an order placed at the shop, confirms it here (the
 * screen then ends with RESULT_OK); the user who placed it only sees it.
 */
public class OrderPlacedDetailActivity extends FrameActivity {
	static final String ORDER_ID = "orderId";
	static final String CAN_CONFIRM = "canConfirm";

	String orderId;

	/** an order placed at the user's shop, to confirm */
	public static void startForPlacedOrderForResult(Activity activity, String orderId, int requestCode) {
		Intent intent = new Intent(activity, OrderPlacedDetailActivity.class);
		intent.putExtra(ORDER_ID, orderId);
		intent.putExtra(CAN_CONFIRM, true);
		activity.startActivityForResult(intent, requestCode);
	}

	/** an order the user placed */
	public static void startForConfirmedOrder(Activity activity, String orderId) {
		Intent intent = new Intent(activity, OrderPlacedDetailActivity.class);
		intent.putExtra(ORDER_ID, orderId);
		activity.startActivity(intent);
	}

	/**
	 * Any status other than confirmed, including unknown values, reads as unconfirmed. The list
	 * screen reuses this for its rows.
	 */
	static int statusText(int status) {
		return status == OrderOrderMeta.STATUS_CONFIRMED ? R.string.order_state_confirmed
				: R.string.order_state_unconfirm;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_placed_detail);
		initHeader1Btn(R.string.order_detail_title, R.drawable.ico_arrowleft);
		orderId = getIntent().getStringExtra(ORDER_ID);
		// Hidden until show has the order, because whether it may be confirmed depends on the
		// order's status.
		findViewById(R.id.btn_order_confirm).setVisibility(View.GONE);
		findViewById(R.id.btn_order_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming goes through the same load path, so the screen then shows the order
				// as the server returns it after the confirm.
				load(true);
			}
		});
		load(false);
	}

	/** loads the order, or confirms it and shows it as the server has it then */
	void load(final boolean confirm) {
		new AsyncTask<Void, Void, OrderOrderMeta>() {
			@Override
			protected void onPreExecute() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			protected OrderOrderMeta doInBackground(Void... params) {
				ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
				try {
					// Any exception becomes null, which onPostExecute reports as a load failure.
					return confirm ? model.orderConfirm(orderId) : model.getOrderOrder(orderId);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(OrderOrderMeta order) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// A result without an order id also counts as a failure. Its own message is shown
				// if it has one; otherwise the generic load-failure text is shown, as it is for
				// null.
				if (order == null || StringUtils.isBlank(order.getOrderId())) {
					notice(order == null || StringUtils.isBlank(order.getMessage()) ? getString(R.string.order_load_fail)
							: order.getMessage());
					return;
				}
				if (confirm) {
					// Set only after a successful confirm; a plain load leaves the result
					// unchanged.
					setResult(RESULT_OK);
				}
				show(order);
			}
		}.execute();
	}

	void show(OrderOrderMeta order) {
		((TextView) findViewById(R.id.text_order_title)).setText(order.getTitle());
		((TextView) findViewById(R.id.text_order_user)).setText(order.getUser() == null ? "" : order.getUser()
				.getName());
		((TextView) findViewById(R.id.text_order_time)).setText(DateUtils.format(order.getCreateTime() * 1000));
		((TextView) findViewById(R.id.text_order_status)).setText(statusText(order.getStatus()));
		LinearLayout data = (LinearLayout) findViewById(R.id.lay_order_data);
		// Cleared first because show runs again after a confirm, and the lines would otherwise be
		// added twice.
		data.removeAllViews();
		// Adds one "key: value" line per filled-in field, in the map's own iteration order.
		for (Map.Entry<String, String> field : order.getDataMap().entrySet()) {
			TextView line = new TextView(this);
			line.setText(field.getKey() + ": " + field.getValue());
			data.addView(line);
		}
		LinearLayout products = (LinearLayout) findViewById(R.id.lay_placed_products);
		products.removeAllViews();
		// The total is summed here from count times price rather than taken from the order. For
		// example, 2 at 3.5 plus 1 at 4.0 gives 11.0.
		double amount = 0;
		if (order.getProducts() != null) {
			for (OrderProductMeta product : order.getProducts()) {
				TextView line = new TextView(this);
				line.setText(String.format(getString(R.string.order_confirm_product), product.getName(),
						product.getAmount(), product.getPrice()));
				products.addView(line);
				amount += product.getAmount() * product.getDoublePrice();
			}
		}
		TextView total = (TextView) findViewById(R.id.text_order_amount);
		// With no product lines the total is hidden, as it is for a form order.
		total.setVisibility(products.getChildCount() == 0 ? View.GONE : View.VISIBLE);
		total.setText(String.format(getString(R.string.order_confirm_amount), amount));
		// Visible only when the screen was opened to confirm and the order is still unconfirmed,
		// so after a successful confirm the button disappears.
		findViewById(R.id.btn_order_confirm).setVisibility(getIntent().getBooleanExtra(CAN_CONFIRM, false)
				&& order.getStatus() == OrderOrderMeta.STATUS_UNCONFIRMED ? View.VISIBLE : View.GONE);
	}
}

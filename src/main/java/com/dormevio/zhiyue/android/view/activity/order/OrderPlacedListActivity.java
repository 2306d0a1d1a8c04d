/*
 * Lists orders of one kind, chosen by the type extra. "0" gives the received-orders title and any
 * other value the placed-orders title, and the same value is passed on to the server query. A
 * GenericListController draws each row and wires its tap. Received rows open the detail screen for
 * a result, and a RESULT_OK from it triggers load again so the statuses refresh.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMetas;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

/**
 * Orders, the newest first: type "0" the orders the user's shops received (a tap opens one to
 * confirm it), "1" the orders the user placed (a tap shows one).
 */
public class OrderPlacedListActivity extends FrameActivity {
	static final String TYPE = "type";
	static final String RECEIVED = "0";
	/**
	 * Request code for the detail screen; onActivityResult matches it before reloading.
	 */
	static final int REQUEST_CONFIRM = 1;

	String type;
	GenericListController<OrderOrderMeta> listController;

	public static void start(Activity activity, String type) {
		Intent intent = new Intent(activity, OrderPlacedListActivity.class);
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		type = getIntent().getStringExtra(TYPE);
		initHeader1Btn(RECEIVED.equals(type) ? R.string.order_received_orders : R.string.order_placed_orders,
				R.drawable.ico_arrowleft);
		// The controller is created once, and each load only replaces its data.
		listController = new GenericListController<OrderOrderMeta>(this, R.layout.order_list_item, null,
				(ListView) findViewById(R.id.list), new GenericListController.SetViewCallBack<OrderOrderMeta>() {
					@Override
					public void setData(View item, final OrderOrderMeta order) {
						((TextView) item.findViewById(R.id.text_order_title)).setText(order.getTitle());
						((TextView) item.findViewById(R.id.text_order_user)).setText(order.getUser() == null ? ""
								: order.getUser().getName());
						((TextView) item.findViewById(R.id.text_order_time)).setText(DateUtils.format(order
								.getCreateTime() * 1000));
						((TextView) item.findViewById(R.id.text_order_status)).setText(OrderPlacedDetailActivity
								.statusText(order.getStatus()));
						// The listener captures this row's order, so a tap opens the order the row
						// was bound to.
						item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (RECEIVED.equals(type)) {
									OrderPlacedDetailActivity.startForPlacedOrderForResult(getActivity(),
											order.getOrderId(), REQUEST_CONFIRM);
								} else {
									OrderPlacedDetailActivity.startForConfirmedOrder(getActivity(), order.getOrderId());
								}
							}
						});
					}
				});
		load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CONFIRM && resultCode == RESULT_OK) {
			// Only a confirm reported by the detail screen reloads the list; backing out without
			// confirming keeps it as it is.
			load();
		}
	}

	void load() {
		new AsyncTask<Void, Void, OrderOrderMetas>() {
			@Override
			protected void onPreExecute() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			protected OrderOrderMetas doInBackground(Void... params) {
				try {
					// Any exception becomes null, which onPostExecute reports as a load failure.
					return ((ZhiyueApplication) getApplication()).getZhiyueModel().getOrderOrders(type, null, null);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(OrderOrderMetas orders) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (orders == null) {
					notice(R.string.order_load_fail);
					return;
				}
				// The empty text shows only after a successful load with zero orders. A failure
				// returns above and keeps the previous list and empty state.
				findViewById(R.id.text_empty).setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
				listController.setData(orders.getItems());
			}
		}.execute();
	}
}

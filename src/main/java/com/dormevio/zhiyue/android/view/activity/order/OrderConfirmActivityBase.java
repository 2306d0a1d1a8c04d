/*
 * Base of the order confirmation screens: buildIntent packs the shop, its revision and its fields
 * (as JSON) into an intent. onCreate reads them back, shows shop and owner, and hands the fields
 * with the subclass's values to an OrderPreviewViewController. Subclasses decide whether fields
 * are read-only, supply values, build the rest of the screen, and on the place button call place
 * with inputs, product ids and amounts. That call writes the inputs as JSON and places the order
 * through OrderAsyncTask; an order id back ends the screen with RESULT_OK.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderFieldMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

import java.util.List;
import java.util.Map;

/**
 * The last step of an order, before it is placed: the shop, its fields and the products; placing
 * it sends them to the server, and a placed order ends the screen with RESULT_OK.
 */
abstract class OrderConfirmActivityBase extends FrameActivity {
	static final String ITEM_ID = "itemId";
	static final String REV = "rev";
	static final String TITLE = "title";
	static final String OWNER_NAME = "ownerName";
	static final String FIELDS = "fields";

	String itemId;
	String rev;
	OrderPreviewViewController controller;

	static Intent buildIntent(Activity activity, Class<?> type, String itemId, String rev, String title,
			String ownerName, List<OrderFieldMeta> fields) {
		Intent intent = new Intent(activity, type);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(REV, rev);
		intent.putExtra(TITLE, title);
		intent.putExtra(OWNER_NAME, ownerName);
		// a failed write leaves FIELDS out of the intent, which onCreate reads as no fields
		try {
			intent.putExtra(FIELDS, JsonWriter.writeValue(fields));
		} catch (Exception e) {
			// no fields to show
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_place_confirm);
		initHeader1Btn(R.string.order_confirm_title, R.drawable.ico_arrowleft);
		itemId = getIntent().getStringExtra(ITEM_ID);
		rev = getIntent().getStringExtra(REV);
		((TextView) findViewById(R.id.text_confirm_shop)).setText(getIntent().getStringExtra(TITLE));
		((TextView) findViewById(R.id.text_confirm_owner)).setText(getIntent().getStringExtra(OWNER_NAME));
		List<OrderFieldMeta> fields = null;
		try {
			String json = getIntent().getStringExtra(FIELDS);
			// a blank or missing extra, or one that fails to parse, leaves fields null
			fields = StringUtils.isBlank(json) ? null : JsonParser.getArrayEx(json, OrderFieldMeta.class);
		} catch (Exception e) {
		}
		controller = new OrderPreviewViewController(this, ((ZhiyueApplication) getApplication())
				.createScopedImageFetcher(), fieldsReadOnly(), false, false, false, false, true, false, 2);
		// fieldValues and initBody run inside this onCreate, so any subclass state they read must
		// be set before super.onCreate is called, not after it returns
		controller.initView(null, fields, fieldValues(), null);
		initBody();
		findViewById(R.id.btn_place_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				place();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		controller.recycleView();
	}

	/** whether the fields only show what was filled in on the shop's page */
	abstract boolean fieldsReadOnly();

	/** the fields' values, by name */
	abstract Map<String, String> fieldValues();

	/** the rest of the screen, beside the fields */
	abstract void initBody();

	abstract void place();

	void place(Map<String, String> input, String pids, String amounts) {
		String data;
		try {
			// an input map that cannot be written is shown as an error and nothing is sent
			data = JsonWriter.writeValue(input);
		} catch (Exception e) {
			Notice.noticeException(this, e);
			return;
		}
		new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).placeOrder(itemId, rev, data,
				pids, amounts, new OrderAsyncTask.Callback<OrderOrderMeta>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
						// disabled while the request runs so a second tap cannot place the order
						// twice; re-enabled when it ends either way
						findViewById(R.id.btn_place_order).setEnabled(false);
					}

					@Override
					public void handle(Exception e, OrderOrderMeta order) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						findViewById(R.id.btn_place_order).setEnabled(true);
						if (e != null) {
							Notice.noticeException(getActivity(), e);
						} else if (StringUtils.isBlank(order.getOrderId())) {
							// no order id means the server declined: its message is shown, or a
							// generic failure text when it has none, and the screen stays open
							notice(StringUtils.isBlank(order.getMessage()) ? getString(R.string.action_fail)
									: order.getMessage());
						} else {
							notice(R.string.order_place_success);
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}
}

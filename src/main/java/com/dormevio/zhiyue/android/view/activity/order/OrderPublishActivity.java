/*
 * Collects a new shop's details and publishes it. onCreate sets default opening hours and then
 * gets the shop kind in one of two ways: from its intent extras, or by asking OrderTypeActivity,
 * whose answer arrives in onActivityResult. Both paths end in setType, which stores the kind and
 * loads that kind's default order fields in the background into the shared fields list. publish
 * reads the form on the UI thread, joins the field names and sends everything to the model off the
 * UI thread, then opens the new shop's page and closes. If publish runs before the defaults
 * arrive, the field names come from the empty starting list.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderFieldMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a shop of a kind (picked first in OrderTypeActivity): its name, description, the
 * owner's name, phone and address, opening hours (ShopTimePickerDialog) and the kind's order
 * fields; the published shop's page opens.
 */
public class OrderPublishActivity extends FrameActivity {
	/**
	 * Extra keys for the kind's server key and display name.
	 */
	static final String TYPE = "TYPE";
	static final String NAME = "NAME";
	/**
	 * Request code used to match the picker's answer in onActivityResult.
	 */
	static final int REQUEST_TYPE = 1;

	/**
	 * Server key of the chosen kind; both the defaults request and the create request send it.
	 */
	String type;
	/**
	 * Starts empty and is replaced only when a defaults load succeeds; a failed load keeps the
	 * previous list.
	 */
	List<OrderFieldMeta> fields = new ArrayList<OrderFieldMeta>();

	/**
	 * Without extras, onCreate opens the kind picker first.
	 */
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, OrderPublishActivity.class));
	}

	/**
	 * With the kind already known, as from OrderTypeActivity.pick, onCreate skips the picker.
	 */
	static void start(Activity activity, String type, String name) {
		Intent intent = new Intent(activity, OrderPublishActivity.class);
		intent.putExtra(TYPE, type);
		intent.putExtra(NAME, name);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_publish);
		initHeader1Btn(R.string.order_publish_title, R.drawable.ico_arrowleft);
		// The times live only in these views' text, and publish sends whatever they show, e.g.
		// "9:00" and "21:00" if untouched.
		initTime(R.id.text_open_time, "9:00");
		initTime(R.id.text_close_time, "21:00");
		findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
		// The presence of the TYPE extra alone decides whether the picker is needed.
		if (getIntent().hasExtra(TYPE)) {
			setType(getIntent().getStringExtra(TYPE), getIntent().getStringExtra(NAME));
		} else {
			// Opened for a result, so the chosen kind comes back through onActivityResult rather
			// than a new instance of this screen.
			OrderTypeActivity.startForResult(this, REQUEST_TYPE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TYPE) {
			if (resultCode == RESULT_OK) {
				// Reads the picker's own TYPE and NAME constants, which hold the same strings as
				// the keys here.
				setType(data.getStringExtra(OrderTypeActivity.TYPE), data.getStringExtra(OrderTypeActivity.NAME));
			} else {
				// Nothing can be published without a kind, so backing out of the picker closes
				// this screen too.
				finish();
			}
		}
	}

	/**
	 * The dialog opens at the view's current text, and a confirmed value replaces it, so repeated
	 * edits start from the last choice.
	 */
	private void initTime(int id, String time) {
		final TextView view = (TextView) findViewById(id);
		view.setText(time);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopTimePickerDialog.createDialog(getActivity(), getLayoutInflater(), view.getText().toString(),
						new ShopTimePickerDialog.ConfirmCallback() {
							@Override
							public void handle(String time) {
								view.setText(time);
							}
						});
			}
		});
	}

	/**
	 * Trimmed text of any TextView; EditText is a TextView, so form fields and time labels both
	 * work.
	 */
	String text(int id) {
		return ((TextView) findViewById(id)).getText().toString().trim();
	}

	/** the kind of shop, and the order fields such a shop asks by default */
	void setType(String type, String name) {
		// Stored first, because the background task reads the field when it runs, not a copy.
		this.type = type;
		((TextView) findViewById(R.id.text_order_type)).setText(name);
		new AsyncTask<Void, Void, OrderDefaultsMeta>() {
			@Override
			protected OrderDefaultsMeta doInBackground(Void... params) {
				try {
					return ((ZhiyueApplication) getApplication()).getZhiyueModel().getOrderDefaults(
							OrderPublishActivity.this.type);
				} catch (Exception e) {
					// Any failure becomes null, so the UI thread shows one failure notice and
					// fields stays as it was.
					return null;
				}
			}

			@Override
			protected void onPostExecute(OrderDefaultsMeta defaults) {
				if (defaults == null || defaults.getFields() == null) {
					notice(R.string.order_load_fail);
					return;
				}
				// Names are shown joined by "、", e.g. fields named A and B display as "A、B".
				fields = defaults.getFields();
				List<String> names = new ArrayList<String>();
				for (OrderFieldMeta field : fields) {
					names.add(field.getName());
				}
				((TextView) findViewById(R.id.text_publish_fields)).setText(StringUtils.join(names, "、"));
			}
		}.execute();
	}

	void publish() {
		// Only the title is required; every other field may be sent empty.
		if (StringUtils.isBlank(text(R.id.edit_shop_title))) {
			notice(R.string.order_publish_title_empty);
			return;
		}
		List<String> names = new ArrayList<String>();
		for (OrderFieldMeta field : fields) {
			names.add(field.getName());
		}
		// The request carries the names joined by ";", e.g. "A;B".
		final String fieldNames = StringUtils.join(names, ";");
		// All views are read here on the UI thread, because the background method must not touch
		// views.
		final String title = text(R.id.edit_shop_title);
		final String desc = text(R.id.edit_shop_desc);
		final String name = text(R.id.edit_owner_name);
		final String tel = text(R.id.edit_owner_tel);
		final String address = text(R.id.edit_owner_address);
		final String openTime = text(R.id.text_open_time);
		final String closeTime = text(R.id.text_close_time);
		new AsyncTask<Void, Void, OrderItemMeta>() {
			@Override
			protected void onPreExecute() {
				// The button stays disabled while the request runs, so a second tap cannot send a
				// second create; onPostExecute re-enables it.
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_publish).setEnabled(false);
			}

			@Override
			protected OrderItemMeta doInBackground(Void... params) {
				ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
				try {
					// Arguments are positional, so their order must match orderSimpleCreate's
					// parameter list; any failure becomes null.
					return model.orderSimpleCreate(type, name, tel, "", "", address, "", fieldNames, title, desc, "",
							"", "", "", openTime, closeTime, "1", "", "", "");
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(OrderItemMeta shop) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				findViewById(R.id.btn_publish).setEnabled(true);
				// A reply without an item id counts as a failure, just like no reply.
				if (shop == null || StringUtils.isBlank(shop.getItemId())) {
					notice(R.string.action_fail);
				} else {
					// Finishing after opening the page keeps Back from returning to the filled
					// form.
					OrderPreviewActivityFactory.start(getActivity(), shop);
					finish();
				}
			}
		}.execute();
	}
}

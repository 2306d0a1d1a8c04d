/*
 * Lists the shop kinds fetched from the model and acts on the one tapped. onCreate binds each row
 * to pick and loads the kinds off the UI thread. pick checks the PICK extra, which only
 * startForResult sets, to choose between returning the kind as this activity's result and starting
 * OrderPublishActivity with it. This screen closes in either case.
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
import com.dormevio.zhiyue.android.model.meta.order.OrderTypeMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderTypeMetas;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

/**
 * The kinds of shop the server offers; the one picked is handed back to a caller that wants it
 * ("TYPE", "NAME"), else a shop of that kind is published (OrderPublishActivity).
 */
public class OrderTypeActivity extends FrameActivity {
	/**
	 * TYPE and NAME are read back by OrderPublishActivity.onActivityResult through these
	 * constants.
	 */
	static final String TYPE = "TYPE";
	static final String NAME = "NAME";
	/**
	 * True only when a caller waits for the answer.
	 */
	static final String PICK = "PICK";

	GenericListController<OrderTypeMeta> listController;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, OrderTypeActivity.class));
	}

	/**
	 * Marks the intent so pick returns the kind instead of starting a new publish screen.
	 */
	static void startForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, OrderTypeActivity.class);
		intent.putExtra(PICK, true);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		initHeader1Btn(R.string.order_type_title, R.drawable.ico_arrowleft);
		listController = new GenericListController<OrderTypeMeta>(this, R.layout.order_type_item, null,
				(ListView) findViewById(R.id.list), new GenericListController.SetViewCallBack<OrderTypeMeta>() {
					@Override
					public void setData(View item, final OrderTypeMeta type) {
						((TextView) item.findViewById(R.id.text_type_name)).setText(type.getName());
						// Each row's listener captures that row's kind, so a recycled row gets a
						// fresh listener on every bind.
						item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pick(type);
							}
						});
					}
				});
		new AsyncTask<Void, Void, OrderTypeMetas>() {
			@Override
			protected void onPreExecute() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			protected OrderTypeMetas doInBackground(Void... params) {
				try {
					return ((ZhiyueApplication) getApplication()).getZhiyueModel().getOrderTypes();
				} catch (Exception e) {
					// Any failure becomes null, which shows a load-failure notice and leaves the
					// list empty.
					return null;
				}
			}

			@Override
			protected void onPostExecute(OrderTypeMetas types) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (types == null) {
					notice(R.string.order_load_fail);
				} else {
					listController.setData(types.getItems());
				}
			}
		}.execute();
	}

	void pick(OrderTypeMeta type) {
		// Defaults to false, so a plain start leads to publishing.
		if (getIntent().getBooleanExtra(PICK, false)) {
			Intent data = new Intent();
			data.putExtra(TYPE, type.getType());
			data.putExtra(NAME, type.getName());
			setResult(RESULT_OK, data);
		} else {
			// Passing the kind makes OrderPublishActivity skip its own picker.
			OrderPublishActivity.start(this, type.getType(), type.getName());
		}
		// Closing in both cases means that, in pick mode, the caller sees the result at once, and
		// otherwise the publish screen takes this one's place.
		finish();
	}
}

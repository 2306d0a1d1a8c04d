/*
 * Lists the shops whose member card the user holds. onCreate builds the list from
 * OrderShopAdapterViewHolder rows in plain mode, so a tap opens the shop page without waiting for
 * a result. The cards load once, off the UI thread. Nothing reloads the list afterwards, so the
 * screen keeps showing what that single load returned.
 */
package com.dormevio.zhiyue.android.view.activity.order.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderShopAdapterViewHolder;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

/**
 * My member cards: the shops whose card the user holds; a tap opens the shop.
 */
public class MyMemberCardActivity extends FrameActivity {

	GenericListController<OrderItemMeta> listController;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyMemberCardActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		initHeader1Btn(R.string.order_my_member_cards, R.drawable.ico_arrowleft);
		// One image fetcher is shared by all rows for this activity.
		final ZhiyueScopedImageFetcher imageFetcher = ((ZhiyueApplication) getApplication()).createScopedImageFetcher();
		listController = new GenericListController<OrderItemMeta>(this, R.layout.shop_list_item, null,
				(ListView) findViewById(R.id.list), new GenericListController.SetViewCallBack<OrderItemMeta>() {
					@Override
					public void setData(View item, OrderItemMeta meta) {
						// Passing false opens shops with a plain start, so this activity has no
						// onActivityResult to handle.
						new OrderShopAdapterViewHolder(item).setData(meta, getActivity(), false, imageFetcher);
					}
				});
		new AsyncTask<Void, Void, OrderItemMetas>() {
			@Override
			protected void onPreExecute() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			protected OrderItemMetas doInBackground(Void... params) {
				try {
					return ((ZhiyueApplication) getApplication()).getZhiyueModel().myMemberCards(
							ContentProviderTemplateMethod.ExcuteType.REMOTE, null);
				} catch (Exception e) {
					// Any failure becomes null, which shows a load-failure notice and leaves both
					// the list and the empty label untouched.
					return null;
				}
			}

			@Override
			protected void onPostExecute(OrderItemMetas cards) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (cards == null) {
					notice(R.string.order_load_fail);
					return;
				}
				// The empty label shows only when there are zero cards.
				findViewById(R.id.text_empty).setVisibility(cards.size() == 0 ? View.VISIBLE : View.GONE);
				listController.setData(cards.getItems());
			}
		}.execute();
	}
}

/*
 * Shows the shops the user likes and keeps the list current. onCreate sets up the list with
 * OrderShopAdapterViewHolder rows in liked-list mode, which opens each shop for a result, and then
 * calls load. When a shop page reports it is no longer liked, onActivityResult calls load again.
 * load is the only path that fetches the list and fills it.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

/**
 * The shops the user likes; a shop unliked on its page leaves the list.
 */
public class ShopLikedListActivity extends FrameActivity {

	GenericListController<OrderItemMeta> listController;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, ShopLikedListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		initHeader1Btn(R.string.order_liked_shops, R.drawable.ico_arrowleft);
		// One image fetcher is shared by all rows for this activity.
		final ZhiyueScopedImageFetcher imageFetcher = ((ZhiyueApplication) getApplication()).createScopedImageFetcher();
		listController = new GenericListController<OrderItemMeta>(this, R.layout.shop_list_item, null,
				(ListView) findViewById(R.id.list), new GenericListController.SetViewCallBack<OrderItemMeta>() {
					@Override
					public void setData(View item, OrderItemMeta meta) {
						// Passing true makes a tap open the shop for a result with
						// REQUEST_CODE_LIKED_SHOP, the code onActivityResult checks.
						new OrderShopAdapterViewHolder(item).setData(meta, getActivity(), true, imageFetcher);
					}
				});
		load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when all four hold: the liked-shop request code, RESULT_OK, a data intent,
		// and the shop no longer liked. A cancelled page, or a shop still liked, leaves the list
		// as it is.
		if (requestCode == OrderShopAdapterViewHolder.REQUEST_CODE_LIKED_SHOP && resultCode == RESULT_OK
				&& data != null && !OrderPreviewActivityFactory.getIsLiked(data)) {
			load();
		}
	}

	/**
	 * Each call fetches the whole liked list again rather than removing one row.
	 */
	void load() {
		new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).loadLiked(null,
				new OrderAsyncTask.Callback<OrderItemMetas>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, OrderItemMetas result) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						// On error the old rows stay and only a notice shows.
						if (e != null) {
							Notice.noticeException(getActivity(), e);
							return;
						}
						// The empty label shows only at zero items; setData then replaces every
						// row.
						findViewById(R.id.text_empty).setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
						listController.setData(result.getItems());
					}
				});
	}
}

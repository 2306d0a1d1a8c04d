package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;

/**
 * The shops (order items) screens load in the background.
 */
public class OrderAsyncTask {

	static final String PAGE_SIZE = "20";

	final ZhiyueModel zhiyueModel;

	public OrderAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * The shops a user runs, their first page. Nothing of them is kept on the device: isFirst and
	 * remote (from the server) are what this load always is.
	 */
	public void loadUserShops(final String userId, boolean isFirst, boolean remote,
			GenericAsyncTask.Callback<OrderItemMetas> callback) {
		new GenericAsyncTask<OrderItemMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getOrderManagers().getUserOrderItems(userId, "0", PAGE_SIZE);
				result.count = result.result == null ? 0 : result.result.size();
			}
		}.setCallback(callback).execute();
	}
}

package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.OrderMemberStatusManager;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

/**
 * The shop and order calls of the screens, each on a worker thread, its result handed to a
 * callback on the main thread.
 */
public class OrderAsyncTask {

	public interface Callback<T> {
		void onBegin();

		void handle(Exception e, T result);
	}

	public interface OrderItemCallback extends Callback<OrderItemMeta> {
	}

	public interface MemberStatusCallback extends Callback<OrderMemberStatusManager.Status> {
	}

	private abstract static class Task<T> extends AsyncTask<Void, Void, Task.Result<T>> {
		static class Result<T> {
			Exception e;
			T result;
		}

		final Callback<T> callback;

		Task(Callback<T> callback) {
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			if (callback != null) {
				callback.onBegin();
			}
		}

		@Override
		protected Result<T> doInBackground(Void... params) {
			Result<T> result = new Result<T>();
			try {
				result.result = query();
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<T> result) {
			if (callback != null) {
				callback.handle(result.e, result.result);
			}
		}

		protected abstract T query() throws Exception;
	}

	static final String PAGE_SIZE = "20";

	final ZhiyueModel zhiyueModel;

	public OrderAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * A shop. remote: the server's copy over one held; no copy is held on the device, so the
	 * server is asked either way.
	 */
	public void getOrderInfo(final String itemId, boolean remote, OrderItemCallback callback) {
		new Task<OrderItemMeta>(callback) {
			@Override
			protected OrderItemMeta query() throws Exception {
				return zhiyueModel.getOrderItem(itemId);
			}
		}.execute();
	}

	/** whether the user is a member of the shop */
	public void getMemberStatus(final String itemId, MemberStatusCallback callback) {
		new Task<OrderMemberStatusManager.Status>(callback) {
			@Override
			protected OrderMemberStatusManager.Status query() throws Exception {
				return zhiyueModel.getOrderManagers().getOrderMemberStatusManager().getStatus(itemId);
			}
		}.execute();
	}

	/** likes the shop, or unlikes it */
	public void like(final String itemId, final boolean like, Callback<ActionMessage> callback) {
		new Task<ActionMessage>(callback) {
			@Override
			protected ActionMessage query() throws Exception {
				return like ? zhiyueModel.orderLike(itemId) : zhiyueModel.orderUnlike(itemId);
			}
		}.execute();
	}

	/** the page of the shops the user likes after offset (null: the first) */
	public void loadLiked(final String offset, Callback<OrderItemMetas> callback) {
		new Task<OrderItemMetas>(callback) {
			@Override
			protected OrderItemMetas query() throws Exception {
				return zhiyueModel.orderLiked(offset, null);
			}
		}.execute();
	}

	/**
	 * Places an order on the shop at its revision rev: data the filled-in fields (JSON), pids and
	 * amounts the products bought and how many of each, both joined by ";".
	 */
	public void placeOrder(final String itemId, final String rev, final String data, final String pids,
			final String amounts, Callback<OrderOrderMeta> callback) {
		new Task<OrderOrderMeta>(callback) {
			@Override
			protected OrderOrderMeta query() throws Exception {
				return zhiyueModel.orderPlace(itemId, rev, data, pids, amounts);
			}
		}.execute();
	}

	/** joins the shop's member card, or leaves it; the member status follows a success */
	public void joinMember(final String itemId, final boolean join, Callback<ActionMessage> callback) {
		new Task<ActionMessage>(callback) {
			@Override
			protected ActionMessage query() throws Exception {
				ActionMessage message = join ? zhiyueModel.orderJoinMember(itemId) : zhiyueModel.orderRemoveMember(itemId);
				if (message.getCode() == 0) {
					zhiyueModel.getOrderManagers().getOrderMemberStatusManager().set(itemId, join);
				}
				return message;
			}
		}.execute();
	}

	/** the shop's owner opens its member card with an introduction */
	public void openMember(final String itemId, final String intro, OrderItemCallback callback) {
		new Task<OrderItemMeta>(callback) {
			@Override
			protected OrderItemMeta query() throws Exception {
				return zhiyueModel.orderOpenMember(itemId, intro);
			}
		}.execute();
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

package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacePreviewActivity;

/**
 * Starts a shop's page (OrderPlacePreviewActivity) with the shop, or with its id and name for the
 * page to load it; the page hands back whether the user likes the shop.
 */
public class OrderPreviewActivityFactory {

	static final String ORDER_ITEM_META = "orderItemMeta";
	static final String ORDER_ITEM_ID = "orderItemId";
	static final String ORDER_TYPE_ID = "orderTypeId";
	static final String ORDER_TITLE = "orderTitle";
	static final String IS_FROM_LIKE_LIST = "isFromLikeList";
	static final String IS_LIKED = "isLiked";

	public static void start(Activity activity, OrderItemMeta meta) {
		activity.startActivity(buildIntent(activity, meta));
	}

	/** from the list of the shops the user likes: the shop is liked, and the list hears if that changes */
	public static void startFromLikedList(Activity activity, OrderItemMeta meta, int requestCode) {
		Intent intent = buildIntent(activity, meta);
		intent.putExtra(IS_FROM_LIKE_LIST, true);
		activity.startActivityForResult(intent, requestCode);
	}

	public static Intent buildIntent(Context context, String name, String shopItemId) {
		Intent intent = new Intent(context, OrderPlacePreviewActivity.class);
		intent.putExtra(ORDER_ITEM_ID, shopItemId);
		intent.putExtra(ORDER_TITLE, name);
		return intent;
	}

	static Intent buildIntent(Context context, OrderItemMeta meta) {
		Intent intent = buildIntent(context, meta.getTitle(), meta.getItemId());
		try {
			intent.putExtra(ORDER_ITEM_META, JsonWriter.writeValue(meta));
		} catch (Exception e) {
			// the page loads the shop by its id
		}
		return intent;
	}

	public static String getOrderItemMeta(Intent intent) {
		return intent.getStringExtra(ORDER_ITEM_META);
	}

	public static String getOrderItemId(Intent intent) {
		return intent.getStringExtra(ORDER_ITEM_ID);
	}

	public static boolean hasOrderTypeId(Intent intent) {
		return intent.hasExtra(ORDER_TYPE_ID);
	}

	public static String getOrderTypeId(Intent intent) {
		return intent.getStringExtra(ORDER_TYPE_ID);
	}

	public static String getOrderTitle(Intent intent) {
		return intent.getStringExtra(ORDER_TITLE);
	}

	public static Boolean getIsFromLikeList(Intent intent) {
		return intent.getBooleanExtra(IS_FROM_LIKE_LIST, false);
	}

	/** what the page hands back: the shop, and whether the user likes it now */
	public static Intent buildIntentForResult(String orderItemId, boolean isLiked) {
		Intent data = new Intent();
		data.putExtra(ORDER_ITEM_ID, orderItemId);
		data.putExtra(IS_LIKED, isLiked);
		return data;
	}

	public static boolean getIsLiked(Intent data) {
		return data.getBooleanExtra(IS_LIKED, true);
	}
}

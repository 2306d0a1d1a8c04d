package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * A shop in a list (layout shop_list_item): its picture, name and description, and its column
 * when the list mixes columns.
 */
public class OrderShopAdapterViewHolder {

	final ImageView image;
	final TextView title;
	final TextView memo;
	final TextView clip;

	public OrderShopAdapterViewHolder(View view) {
		image = (ImageView) view.findViewById(R.id.shop_image);
		title = (TextView) view.findViewById(R.id.shop_title);
		memo = (TextView) view.findViewById(R.id.shop_memo);
		clip = (TextView) view.findViewById(R.id.shop_clip);
	}

	public void setData(OrderItemMeta shop, Activity activity, boolean showClip, ZhiyueScopedImageFetcher imageFetcher) {
		title.setText(shop.getTitle());
		memo.setText(shop.getMemo());
		if (StringUtils.isNotBlank(shop.getImageId())) {
			imageFetcher.loadImage(shop.getImageId(), image);
		}
		clip.setVisibility(showClip && shop.getClip() != null ? View.VISIBLE : View.GONE);
		if (showClip && shop.getClip() != null) {
			clip.setText(shop.getClip().getName());
		}
	}
}

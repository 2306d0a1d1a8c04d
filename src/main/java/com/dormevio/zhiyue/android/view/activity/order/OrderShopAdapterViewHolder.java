package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;

/**
 * A shop in a list (shop_list_item): its picture, name and description; a tap opens its page.
 * From the list of liked shops the page is opened for a result (REQUEST_CODE_LIKED_SHOP), so the
 * list hears when the user stops liking it.
 */
public class OrderShopAdapterViewHolder {
	public static final int REQUEST_CODE_LIKED_SHOP = 1;

	final View view;

	public OrderShopAdapterViewHolder(View view) {
		this.view = view;
	}

	public void setData(final OrderItemMeta meta, final Activity activity, final boolean isFromLikeList,
			ZhiyueScopedImageFetcher imageFetcher) {
		((TextView) view.findViewById(R.id.text_shop_title)).setText(meta.getTitle());
		((TextView) view.findViewById(R.id.text_shop_memo)).setText(meta.getMemo());
		ImageView image = (ImageView) view.findViewById(R.id.img_shop);
		if (StringUtils.isBlank(meta.getImageId())) {
			image.setVisibility(View.INVISIBLE);
		} else {
			image.setVisibility(View.VISIBLE);
			imageFetcher.loadCroppedImage(meta.getImageId(), 0, 0, image);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFromLikeList) {
					OrderPreviewActivityFactory.startFromLikedList(activity, meta, REQUEST_CODE_LIKED_SHOP);
				} else {
					OrderPreviewActivityFactory.start(activity, meta);
				}
			}
		});
	}
}

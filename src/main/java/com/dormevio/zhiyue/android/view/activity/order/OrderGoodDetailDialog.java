/*
 * Builds and shows a dialog for one product. It fills in the name, price and description, loads a
 * picture at the screen's width, and starts a count view at the given count. Only the OK button
 * reports back: it passes the count view's current value to the callback and dismisses the dialog,
 * so closing the dialog any other way reports nothing.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.widget.IncreaseDecreaseCountView;

/**
 * A product in full (its picture, name, price and description) with its count in the cart; OK
 * hands the count set here back.
 */
public class OrderGoodDetailDialog {

	public static void createDialog(Activity activity, LayoutInflater inflater, OrderProductMeta item, int count,
			final IncreaseDecreaseCountView.CountViewCallback callback) {
		final Dialog dialog = new Dialog(activity, R.style.common_dialog);
		View root = inflater.inflate(R.layout.order_good_detail_dialog, null);
		((TextView) root.findViewById(R.id.text_product_name)).setText(item.getName());
		((TextView) root.findViewById(R.id.text_product_price)).setText("￥ " + item.getPrice());
		((TextView) root.findViewById(R.id.text_product_desc)).setText(item.getDesc());
		// The item's own image id comes first. Only when it is blank does the first entry of its
		// image list stand in, so a product with neither one hides the picture below.
		String imageId = item.getImageId();
		if (StringUtils.isBlank(imageId) && item.getImages() != null && item.getImages().size() > 0) {
			imageId = item.getImages().get(0).getImageId();
		}
		ImageView image = (ImageView) root.findViewById(R.id.product_img);
		if (StringUtils.isBlank(imageId)) {
			image.setVisibility(View.GONE);
		} else {
			// The screen width in pixels goes into the image URL, so the picture is fetched for
			// the display's width.
			int width = ((ZhiyueApplication) activity.getApplication()).getDisplayMetrics().widthPixels;
			((ZhiyueApplication) activity.getApplication()).createScopedImageFetcher()
					.loadImageByUrl(ZhiyueUrl.genImageUrl0(imageId, width, 0), image, null);
		}
		final IncreaseDecreaseCountView countView = (IncreaseDecreaseCountView) root.findViewById(R.id.count_manager);
		countView.setCount(count);
		// The count is read when OK is tapped, not when the dialog opens, so the callback gets
		// whatever the count view's buttons have set it to.
		root.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.handle(countView.getCount());
				dialog.dismiss();
			}
		});
		dialog.setContentView(root);
		dialog.show();
	}
}

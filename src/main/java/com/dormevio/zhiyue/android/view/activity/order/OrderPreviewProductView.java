/*
 * Builds the product list of an order preview and tracks how many of each product the user picks.
 * initView inflates one row per OrderProductMeta and loads its thumbnail. When editing is enabled,
 * it records each row's count widget with its product in productShopCart and reports every count
 * change to the ShopCartCallback as a total count and amount. The cart getters read the counts
 * straight from those widgets, so they reflect what is on screen when they are called, and the
 * detail dialog writes its chosen count back into the same widget.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.widget.IncreaseDecreaseCountView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class OrderPreviewProductView {

	public interface ShopCartCallback {
		void handle(int productCount, double amount);
	}

	/**
	 * Pairs one row's count widget with its product. The count is read live from the widget, not
	 * stored here.
	 */
	public class ShopCartItem {
		IncreaseDecreaseCountView increaseDecreaseCountView;
		OrderProductMeta orderProductMeta;

		public ShopCartItem(
				IncreaseDecreaseCountView increaseDecreaseCountView,
				OrderProductMeta orderProductMeta) {
			this.increaseDecreaseCountView = increaseDecreaseCountView;
			this.orderProductMeta = orderProductMeta;
		}

		public IncreaseDecreaseCountView getIncreaseDecreaseCountView() {
			return increaseDecreaseCountView;
		}

		public OrderProductMeta getOrderProductMeta() {
			return orderProductMeta;
		}

		public int getProductCount() {
			return increaseDecreaseCountView.getCount();
		}
	}

	Activity activity;
	/**
	 * Controls whether the product title and list are shown and built at all.
	 */
	boolean needProduct;
	/**
	 * When true, the counters are enabled and rows are tracked in productShopCart; when false, the
	 * cart is never created.
	 */
	boolean needEdit;

	ShopCartCallback callback;

	/**
	 * Holds one entry per editable row, in display order.
	 */
	List<ShopCartItem> productShopCart;

	/**
	 * Only sets the initial visibility; no rows exist until initView is called.
	 */
	public OrderPreviewProductView(Activity activity, boolean needProduct,
			boolean needEdit) {
		this.activity = activity;
		this.needProduct = needProduct;
		this.needEdit = needEdit;
		LinearLayout root = (LinearLayout) activity
				.findViewById(R.id.lay_order_products);
		TextView productsTilte = (TextView) activity
				.findViewById(R.id.text_order_products_title);
		int vi = needProduct ? View.VISIBLE : View.GONE;
		productsTilte.setVisibility(vi);
		vi = needProduct ? View.VISIBLE : View.GONE;
		root.setVisibility(vi);
	}

	public void recycleView() {
		if (needProduct) {
			View view = activity.findViewById(R.id.lay_order_products);
			ImageWorker.recycleImageViewChilds(view);
		}
	}

	public void initView(List<OrderProductMeta> items) {
		if (needProduct) {
			LinearLayout root = (LinearLayout) activity
					.findViewById(R.id.lay_order_products);
			TextView productsTilte = (TextView) activity
					.findViewById(R.id.text_order_products_title);
			// An empty or null list hides both the title and the list.
			if (items == null || items.size() == 0) {
				productsTilte.setVisibility(View.GONE);
				root.setVisibility(View.GONE);
			} else {
				productsTilte.setVisibility(View.VISIBLE);
				root.setVisibility(View.VISIBLE);
				// Clearing the old rows and cart entries keeps repeated initView calls from
				// duplicating products.
				root.removeAllViews();
				if (productShopCart != null) {
					productShopCart.clear();
				}
				if (items != null) {
					for (final OrderProductMeta item : items) {
						View view = activity.getLayoutInflater().inflate(
								R.layout.order_product_preview_small_image_item,
								null);

						((TextView) view.findViewById(R.id.text_product_name))
								.setText(item.getName());

						((TextView) view.findViewById(R.id.text_product_price))
								.setText("￥ " + item.getPrice());

						if (StringUtils.isBlank(item.getDesc())) {
							view.findViewById(R.id.lay_product_desc)
									.setVisibility(View.GONE);
						} else {
							view.findViewById(R.id.lay_product_desc)
									.setVisibility(View.VISIBLE);
							((TextView) view
									.findViewById(R.id.text_product_desc))
									.setText(item.getDesc());
						}

						// A 75 dp square thumbnail in pixels; for example, at a density of 2.0
						// this is 150, used as both width and height.
						int needWidth = (int) (75 * ((ZhiyueApplication) activity
								.getApplication()).getDisplayMetrics().density);

						// Falls back to the first entry of the product's image list when it has no
						// image id of its own.
						String imageId = item.getImageId();
						if (StringUtils.isBlank(imageId)
								&& item.getImages() != null
								&& item.getImages().size() > 0) {
							imageId = ((ImageInfo) item.getImages().get(0)).getImageId();
						}

						// Without any image, a text placeholder is shown and the spinner hidden.
						if (StringUtils.isBlank(imageId)) {
							view.findViewById(R.id.text_no_text).setVisibility(
									View.VISIBLE);
							view.findViewById(R.id.progress_bar).setVisibility(
									View.GONE);
						} else {
							initImageView((ImageView) view
									.findViewById(R.id.product_small_img),
									imageId, needWidth, needWidth);
						}

						final IncreaseDecreaseCountView increaseDecreaseCountView = (IncreaseDecreaseCountView) view
								.findViewById(R.id.count_manager);
						// Tapping the row still opens the detail dialog even when the counter is
						// disabled.
						increaseDecreaseCountView.setEnabled(needEdit);
						view.findViewById(R.id.lay_product_item)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										showDetailInfoInDialog(item,
												increaseDecreaseCountView);
									}
								});

						// Each count change recomputes the totals over all rows before the
						// callback receives them.
						if (needEdit) {
							increaseDecreaseCountView
									.setCallBack(new IncreaseDecreaseCountView.CountViewCallback() {

										@Override
										public void handle(int count) {
											if (callback != null) {
												callback.handle(
														getShopCartCount(),
														getShopCartAmount());
											}
										}

									});

							// Created lazily on the first editable row, so it stays null when
							// editing is off.
							if (productShopCart == null) {
								productShopCart = new ArrayList<ShopCartItem>();
							}
							productShopCart.add(new ShopCartItem(
									increaseDecreaseCountView, item));

						}

						// Every row except the first gets a 15 dp top margin; the first row is
						// added while the list is still empty.
						if (root.getChildCount() != 0) {
							LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							layParams.setMargins(0, dipToPixels(15), 0, 0);
							view.setLayoutParams(layParams);
						}

						root.addView(view);
					}
				}
			}
		}
	}

	/**
	 * The dialog opens with the row's current count, and any count chosen there is written back to
	 * the row's widget.
	 */
	private void showDetailInfoInDialog(final OrderProductMeta item,
			final IncreaseDecreaseCountView increaseDecreaseCountView) {
		OrderGoodDetailDialog.createDialog(activity,
				activity.getLayoutInflater(), item,
				increaseDecreaseCountView.getCount(),
				new IncreaseDecreaseCountView.CountViewCallback() {
					@Override
					public void handle(int count) {
						increaseDecreaseCountView.setCount(count);
					}
				});
	}

	/**
	 * Converts dp to pixels and truncates; for example, 15 dp at a density of 1.5 gives 22.5,
	 * returned as 22.
	 */
	private int dipToPixels(int dip) {
		Resources r = activity.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				r.getDisplayMetrics());
		return (int) px;
	}

	private void initImageView(ImageView imageView, final String imageId,
			int needWidth, int needHeight) {
		if (!StringUtils.isBlank(imageId)) {
			// The loaded bitmap needs no handling here, so the callback is left empty.
			String url = ZhiyueUrl.genImageUrl0(imageId, needWidth, needHeight);
			((ZhiyueApplication) activity.getApplication())
					.createScopedImageFetcher().loadImageByUrl(url, imageView,
							new ImageWorker.ImageQuery.Callback() {
								@Override
								public void handle(ImageWorker.ImageQuery imageQuery,
										Bitmap bitmap) {
								}
							});
		}
	}

	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public OrderPreviewProductView setCallback(ShopCartCallback callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Sums count times price over every row; for example, 2 × 9.5 plus 1 × 3.0 gives 22.0. A row
	 * whose price throws NumberFormatException triggers a notice and is left out of the sum.
	 */
	public Double getShopCartAmount() {
		Double productsAmount = new Double("0");
		for (ShopCartItem productShopCartItem : productShopCart) {
			try {
				Double product = (double) productShopCartItem
						.getIncreaseDecreaseCountView().getCount()
						* productShopCartItem.getOrderProductMeta()
								.getDoublePrice();
				productsAmount += product;
			} catch (NumberFormatException e) {
				Notice.notice(activity,
						activity.getString(R.string.order_price_failed));
			}
		}
		return productsAmount;
	}

	/**
	 * Adds up the counts of every tracked row, including rows whose count is zero.
	 */
	public int getShopCartCount() {
		int count = 0;
		for (ShopCartItem shopCartItem : productShopCart) {
			count += shopCartItem.increaseDecreaseCountView.getCount();
		}
		return count;
	}

	/**
	 * Maps product id to row only for counts other than zero. The map is empty when editing is off
	 * or no rows exist, and if two rows share an id, the later row wins.
	 */
	public TreeMap<String, ShopCartItem> getShopCartProductInfo() {
		TreeMap<String, ShopCartItem> productInfo = new TreeMap<String, ShopCartItem>();
		if (productShopCart != null && needEdit) {
			for (ShopCartItem shopCartItem : productShopCart) {
				int count = shopCartItem.getIncreaseDecreaseCountView()
						.getCount();
				OrderProductMeta orderProductMeta = shopCartItem
						.getOrderProductMeta();
				if (count != 0) { // 当count == 0时，表示不购买该商品，不需要添加到productInfo
					productInfo.put(orderProductMeta.getId(), shopCartItem);
				}
			}
		}
		return productInfo;
	}

}

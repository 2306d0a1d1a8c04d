/*
 * Fills the shared layout of a shop page or order screen according to its flags. initView draws
 * the shop block, the owner's contacts, one row per order field and the products, and the product
 * view's callback updates the cart line. The field rows are kept in inputs, which
 * getUnfinishedFields, checkIsMobileNumber and getUserInput later read, so those methods depend on
 * initView having run. The like button works separately: initLike sets it up, a tap likes or
 * unlikes through OrderAsyncTask, and an anonymous user is sent to log in first, with
 * onActivityResult finishing the action afterwards.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderFieldMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderShopInfo;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * The body of a shop's page and of the order screens after it: the shop (picture, description,
 * hours), its owner's contacts, the fields of the order and the products. With readOnly the
 * fields show the values given; a shop cart (products with counts) asks its fields at the next
 * step, so it shows none here.
 */
public class OrderPreviewViewController {

	/**
	 * Used by checkIsMobileNumber. For example, 13800000000 matches, while a 10-digit number or
	 * one starting with 0 does not.
	 */
	static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	final Activity activity;
	final ZhiyueScopedImageFetcher imageFetcher;
	final boolean readOnly;
	/**
	 * Used here only to hide the like button from the shop's owner.
	 */
	final boolean isOwner;
	final boolean needShopInfo;
	final boolean needContact;
	final boolean needFields;
	final boolean isShopCart;
	/**
	 * The folded height of the shop description; a tap toggles between this and unlimited lines.
	 */
	final int memoLines;
	final OrderPreviewProductView productView;

	// the order's fields, and the view each is filled in or shown in
	final Map<OrderFieldMeta, TextView> inputs = new LinkedHashMap<OrderFieldMeta, TextView>();
	/**
	 * Set from shopInfo in initView, and used as the id that like sends; it stays null when
	 * shopInfo is null.
	 */
	String itemId;
	boolean isLiked;
	/**
	 * Request codes passed to the login screen, so onActivityResult can tell which action to
	 * resume.
	 */
	int loginForLike;
	int loginForUnlike;
	ProgressBar progressBar;

	public OrderPreviewViewController(Activity activity, ZhiyueScopedImageFetcher imageFetcher, boolean readOnly,
			boolean needProduct, boolean isOwner, boolean needShopInfo, boolean needContact, boolean needFields,
			boolean isShopCart, int memoLines) {
		this.activity = activity;
		this.imageFetcher = imageFetcher;
		this.readOnly = readOnly;
		this.isOwner = isOwner;
		this.needShopInfo = needShopInfo;
		this.needContact = needContact;
		// Forced off for a shop cart regardless of needFields.
		this.needFields = needFields && !isShopCart;
		this.isShopCart = isShopCart;
		this.memoLines = memoLines;
		productView = new OrderPreviewProductView(activity, needProduct, isShopCart);
	}

	/**
	 * values: each field's value by its name (the shop's defaults, or what the user filled in);
	 * shopInfo may be null when neither the shop nor its contacts are shown
	 */
	public void initView(OrderShopInfo shopInfo, List<OrderFieldMeta> fields, Map<String, String> values,
			List<OrderProductMeta> products) {
		itemId = shopInfo == null ? null : shopInfo.getItemId();
		initShopInfo(shopInfo);
		initContact(shopInfo);
		initFields(fields, values);
		productView.initView(products);
		// The cart line appears only for a shop cart with products. It starts at 0 items and 0.0,
		// and each callback from the product view redraws it with the count and amount it reports.
		if (isShopCart && products != null && products.size() > 0) {
			productView.setCallback(new OrderPreviewProductView.ShopCartCallback() {
				@Override
				public void handle(int productCount, double amount) {
					showShopCart(productCount, amount);
				}
			});
			showShopCart(0, 0);
		} else {
			activity.findViewById(R.id.text_shop_cart).setVisibility(View.GONE);
		}
	}

	void showShopCart(int productCount, double amount) {
		TextView cart = (TextView) activity.findViewById(R.id.text_shop_cart);
		cart.setVisibility(View.VISIBLE);
		cart.setText(String.format(activity.getString(R.string.order_shop_cart), productCount, amount));
	}

	private void initShopInfo(OrderShopInfo shopInfo) {
		View lay = activity.findViewById(R.id.lay_shop_info);
		if (!needShopInfo) {
			lay.setVisibility(View.GONE);
			return;
		}
		lay.setVisibility(View.VISIBLE);
		ImageView image = (ImageView) activity.findViewById(R.id.img_shop);
		if (StringUtils.isBlank(shopInfo.getImageId())) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			int width = ((ZhiyueApplication) activity.getApplication()).getDisplayMetrics().widthPixels;
			imageFetcher.loadImageByUrl(ZhiyueUrl.genImageUrl0(shopInfo.getImageId(), width, 0), image, null);
		}
		final TextView memo = (TextView) activity.findViewById(R.id.text_shop_memo);
		memo.setText(shopInfo.getMemo());
		memo.setMaxLines(memoLines);
		memo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a tap opens the description whole, another folds it again
				memo.setMaxLines(memo.getMaxLines() == memoLines ? Integer.MAX_VALUE : memoLines);
			}
		});
		// The hours line shows only when an opening time is set; the closing time is formatted as
		// it comes.
		showLine(R.id.text_shop_time, StringUtils.isBlank(shopInfo.getOpenTime()) ? null : String.format(
				activity.getString(R.string.order_shop_time), shopInfo.getOpenTime(), shopInfo.getCloseTime()));
	}

	private void initContact(OrderShopInfo shopInfo) {
		if (!needContact) {
			activity.findViewById(R.id.lay_owner).setVisibility(View.GONE);
			return;
		}
		showLine(R.id.text_owner_name, shopInfo.getOwnerName());
		showLine(R.id.text_owner_tel, shopInfo.getOwnerTel());
		showLine(R.id.text_owner_address, shopInfo.getOwnerAddress());
	}

	// a line with its text, or none when there is no text
	private void showLine(int id, String text) {
		TextView view = (TextView) activity.findViewById(id);
		view.setVisibility(StringUtils.isBlank(text) ? View.GONE : View.VISIBLE);
		view.setText(text);
	}

	private void initFields(List<OrderFieldMeta> fields, Map<String, String> values) {
		LinearLayout root = (LinearLayout) activity.findViewById(R.id.lay_order_fields);
		// Both the rows and the inputs map are cleared, so a second initView replaces the fields
		// instead of adding to them. A screen without fields therefore reports none unfinished.
		root.removeAllViews();
		inputs.clear();
		if (!needFields || fields == null || fields.isEmpty()) {
			root.setVisibility(View.GONE);
			return;
		}
		root.setVisibility(View.VISIBLE);
		for (final OrderFieldMeta field : fields) {
			View item = activity.getLayoutInflater().inflate(R.layout.order_field_item, root, false);
			((TextView) item.findViewById(R.id.text_field_name)).setText(field.isRequired() ? field.getName() + " *"
					: field.getName());
			final EditText input = (EditText) item.findViewById(R.id.edit_field_value);
			// A field with no entry, or no values map at all, starts empty.
			String value = values == null ? null : values.get(field.getName());
			input.setText(value);
			// Read-only rows are disabled but are still added to inputs, so getUserInput returns
			// their values.
			if (readOnly) {
				input.setEnabled(false);
			} else if (OrderFieldMeta.TYPE_TIME.equals(field.getType())) {
				// a time of day is picked, not typed
				input.setFocusable(false);
				input.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String time = input.getText().toString();
						if (StringUtils.isBlank(time)) {
							Calendar now = Calendar.getInstance();
							// An empty field starts the picker at the current time; for example,
							// at 9:05 it passes "9:5".
							time = now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE);
						}
						ShopTimePickerDialog.createDialog(activity, activity.getLayoutInflater(), time,
								new ShopTimePickerDialog.ConfirmCallback() {
									@Override
									public void handle(String time) {
										input.setText(time);
									}
								});
					}
				});
			} else if (OrderFieldMeta.TYPE_TEL.equals(field.getType())) {
				// Only the keyboard changes for a phone field; the number itself is checked later
				// by checkIsMobileNumber.
				input.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			inputs.put(field, input);
			root.addView(item);
		}
	}

	/**
	 * The like button: liked when the page comes from the list of liked shops. A user not logged
	 * in is sent to log in, with loginForLike or loginForUnlike as the request code.
	 */
	public void initLike(Boolean isFromLikedList, ProgressBar progressBar, int loginForLike, int loginForUnlike) {
		// A null flag counts as not liked.
		this.isLiked = isFromLikedList != null && isFromLikedList;
		this.progressBar = progressBar;
		this.loginForLike = loginForLike;
		this.loginForUnlike = loginForUnlike;
		TextView like = (TextView) activity.findViewById(R.id.btn_like);
		// The owner gets no like button, and its click listener is never set.
		if (isOwner) {
			like.setVisibility(View.GONE);
			return;
		}
		like.setVisibility(View.VISIBLE);
		showLike();
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhiyueModel model = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel();
				if (model.isUserAnonymous()) {
					// The request code records which action to resume: loginForUnlike when the
					// shop is currently liked, loginForLike otherwise.
					VipLoginActivity.startForResult(activity, isLiked ? OrderPreviewViewController.this.loginForUnlike
							: OrderPreviewViewController.this.loginForLike);
				} else {
					// Requests the opposite of the shown state; isLiked changes only once the
					// server answers with code 0.
					like(!isLiked);
				}
			}
		});
	}

	void showLike() {
		((TextView) activity.findViewById(R.id.btn_like)).setText(isLiked ? R.string.order_liked : R.string.order_like);
	}

	void like(final boolean like) {
		new OrderAsyncTask(((ZhiyueApplication) activity.getApplication()).getZhiyueModel()).like(itemId, like,
				new OrderAsyncTask.Callback<ActionMessage>() {
					@Override
					public void onBegin() {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, ActionMessage result) {
						progressBar.setVisibility(View.GONE);
						if (e != null) {
							Notice.noticeException(activity, e);
						} else if (result.getCode() != 0) {
							Notice.notice(activity, result.getMessage());
						} else {
							isLiked = like;
							showLike();
						}
					}
				});
	}

	/** the like or unlike a login was asked for goes on once the user has logged in */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_FIRST_USER for one of the two login codes resumes, and the code decides
		// which action runs: loginForLike leads to like(true), loginForUnlike to like(false).
		if (resultCode == Activity.RESULT_FIRST_USER && (requestCode == loginForLike || requestCode == loginForUnlike)) {
			like(requestCode == loginForLike);
		}
	}

	public boolean getIsLiked() {
		return isLiked;
	}

	/** the names of the required fields left empty */
	public Set<String> getUnfinishedFields() {
		// A TreeSet returns the names sorted and without duplicates.
		Set<String> unfinished = new TreeSet<String>();
		for (Map.Entry<OrderFieldMeta, TextView> input : inputs.entrySet()) {
			// The value is trimmed, so one made only of spaces counts as empty.
			if (input.getKey().isRequired() && StringUtils.isBlank(input.getValue().getText().toString().trim())) {
				unfinished.add(input.getKey().getName());
			}
		}
		return unfinished;
	}

	/** whether every mobile number filled in is one (11 digits from 1) */
	public boolean checkIsMobileNumber() {
		for (Map.Entry<OrderFieldMeta, TextView> input : inputs.entrySet()) {
			String value = input.getValue().getText().toString().trim();
			// Empty phone fields pass here; a required empty one is reported by
			// getUnfinishedFields instead.
			if (OrderFieldMeta.TYPE_TEL.equals(input.getKey().getType()) && value.length() > 0
					&& !MOBILE.matcher(value).matches()) {
				return false;
			}
		}
		return true;
	}

	/** what the user filled in, by field name */
	public TreeMap<String, String> getUserInput() {
		// Keys are field names, so two fields with the same name keep only the later value. The
		// TreeMap is what the form confirm screen carries as a serializable extra.
		TreeMap<String, String> userInput = new TreeMap<String, String>();
		for (Map.Entry<OrderFieldMeta, TextView> input : inputs.entrySet()) {
			userInput.put(input.getKey().getName(), input.getValue().getText().toString().trim());
		}
		return userInput;
	}

	public TreeMap<String, OrderPreviewProductView.ShopCartItem> getShopCartProductInfo() {
		return productView.getShopCartProductInfo();
	}

	public void recycleView() {
		productView.recycleView();
	}
}

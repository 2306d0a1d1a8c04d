/*
 * Lists the user's taken coupons filtered by a status tab, where 0 is unused, 1 used and 2
 * expired. A load-more list controller binds rows and calls CouponAsyncTask for the first and
 * later pages of the current status. Each request carries a MyCouponCallback tagged with the
 * status at request time, so answers that arrive after a tab switch are dropped. Rows can be
 * swiped left to delete or tapped to open a QR detail screen for a result. Both a delete and a
 * matching result re-read the stored list for the current status. The selected status survives
 * activity recreation.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.LeftSlipDeleteAnimation;

import java.util.List;

/**
 * my take coupon
 */
public class MyCouponActivity extends FrameActivityBase {

	/**
	 * Request code for the detail screen; a RESULT_OK reply carrying an intent refreshes the list.
	 */
	static final int REQUEST_DETAIL_INFO = 1;
	private static final String STATUS = "STATUS";

	GenericLoadMoreListController<CouponItemMeta> listController;

	/**
	 * 0 :not use 1:used 2:expired
	 */
	int status = 0;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MyCouponActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_DETAIL_INFO && resultCode == RESULT_OK && intent != null) {
			// onDeleteItem does not act on this id; it reloads the whole list from the manager's
			// stored items for the current status.
			String couponId = intent.getStringExtra("couponItemId");
			onDeleteItem(couponId);
		}

	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.my_coupon);
		initSlidingMenu(false);
		// The header spinner stays hidden until a request calls onBegin.
		findViewById(R.id.header_progress).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_header_title)).setText(R.string.coupon_my_getlist);
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		// Status is restored before showSwitch and the list setup, so the right tab is highlighted
		// and the first load asks for that status.
		if (icicle != null)
			status = icicle.getInt(STATUS, 0);
		showSwitch();
		listController = new GenericLoadMoreListController<CouponItemMeta>(getActivity(),
				R.layout.coupon_list_item_customer, (LoadMoreListView) findViewById(R.id.list), null,
				new GenericListController.SetViewCallBack<CouponItemMeta>() {
					@Override
					public void setData(final View view, CouponItemMeta data) {
						// Statuses 0 and 1 share the full row with title and dates; status 2 shows
						// a separate row with only the title.
						if (data != null) {
							final CouponItemMeta couponItemMeta = data;
							// Rows are bound anew for each item, so each bind gives the row a new
							// touch handler tied to that item.
							initTouchController(couponItemMeta, view);
							switch (status) {
							case 0:
							case 1:
								view.findViewById(R.id.not_expired).setVisibility(View.VISIBLE);
								view.findViewById(R.id.expired).setVisibility(View.GONE);
								((TextView) view.findViewById(R.id.text_coupon_name))
										.setText(couponItemMeta.getTitle());
								TextView textAllTime = ((TextView) view.findViewById(R.id.text_coupon_valid_time_all));
								LinearLayout layDateTime = ((LinearLayout) view
										.findViewById(R.id.lay_coupon_valid_time));
								TextView textStart = ((TextView) view.findViewById(R.id.text_coupon_valid_time_begin));
								TextView textEnd = ((TextView) view.findViewById(R.id.text_coupon_valid_time_end));
								// A blank start date shows the "all time" label, whatever the end
								// date holds.
								if (StringUtils.isBlank(couponItemMeta.getFrom())) {
									textAllTime.setVisibility(View.VISIBLE);
									layDateTime.setVisibility(View.GONE);
								} else {
									textAllTime.setVisibility(View.GONE);
									layDateTime.setVisibility(View.VISIBLE);
									textStart.setText(couponItemMeta.getFrom());
									textEnd.setText(couponItemMeta.getTo());
								}
								break;
							case 2:
								view.findViewById(R.id.not_expired).setVisibility(View.GONE);
								view.findViewById(R.id.expired).setVisibility(View.VISIBLE);
								((TextView) view.findViewById(R.id.text_coupon_name_expired)).setText(couponItemMeta
										.getTitle());
								break;
							default:
								break;
							}
						}
					}
				}, new GenericLoadMoreListController.LoadCallBack() {

					@Override
					public void loadNew(boolean more) {
						// The callback takes the status at call time, so a reply that arrives
						// after a tab switch is ignored.
						new CouponAsyncTask(application.getZhiyueModel()).loadMyCouponsNew(status,
								new MyCouponCallback(status));
					}

					@Override
					public void loadMore(List<Object> items) {
						new CouponAsyncTask(application.getZhiyueModel()).loadMyCouponsMore(status,
								new MyCouponCallback(status));

					}
				});
		// The load-more footer starts off; a reply that has a next page turns it on.
		listController.resetFooter(false);
	}

	private void onDeleteItem(String couponId) {
		CouponItemMetas marketItems = ((ZhiyueApplication) getApplicationContext()).getZhiyueModel()
				.getMyExtensionDataManager().getMyCouponManager().getItems(status);
		listController.setData(marketItems.getItems());
	}

	private void initTouchController(final CouponItemMeta couponItemMeta, View view) {

		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		// The slip distance is 75 dp in pixels: at density 2.0 that is 150 px.
		final LeftSlipDeleteAnimation slipController = new LeftSlipDeleteAnimation((int) (75 * application
				.getDisplayMetrics().density), view.findViewById(R.id.btn_delete), view.findViewById(R.id.msg_item_left),
				new LeftSlipDeleteAnimation.ClickCallback() {

					@Override
					public void onDelete(View view) {
						// The removal request runs only after the user confirms in the delete
						// dialog.
						CuttDialog.ConfirmCallback callback = new CuttDialog.ConfirmCallback() {
							@Override
							public void onClick(View view) {
								new CouponAsyncTask(((ZhiyueApplication) getApplicationContext()).getZhiyueModel())
										.removeCouponForCustomer(couponItemMeta.getNum(), couponItemMeta.getStatus(),
												new CouponAsyncTask.CouponItemCallback() {
													@Override
													public void onBegin() {
														findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
													}

													@Override
													public void handle(Exception e, CouponItemMeta message) {
														findViewById(R.id.header_progress).setVisibility(View.GONE);
														// The list is refreshed only on success; on error
														// the spinner is hidden and nothing else changes.
														if (e == null) {
															onDeleteItem(couponItemMeta.getId());
														}
													}
												});
							}
						};
						String title = getString(R.string.coupon_delete);
						String text = getString(R.string.ask_coupon_delete);
						CuttDialog.createDeleteDialog(getActivity(), getLayoutInflater(), title, text, callback);
					}

					@Override
					public void onClick(View view) {
						// Opens the detail screen for a result, so a reply comes back through
						// onActivityResult.
						CouponCustomerInfoQrcodeActivity.start(getActivity(), couponItemMeta, true,
								REQUEST_DETAIL_INFO);

					}

					@Override
					public void onAnimation(View view) {
					}
				});

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The slip controller gets every touch on the row and decides between tap, swipe
				// and delete.
				return slipController.onTouch(v, event);
			}
		});

	}

	/**
	 * Sets tab labels and click handlers, then highlights the active tab; each tab switch calls it
	 * again just to repaint the highlight.
	 */
	private void showSwitch() {
		View unuse = findViewById(R.id.type_unuse);
		View used = findViewById(R.id.type_used);
		View expaired = findViewById(R.id.type_expired);
		((TextView) unuse.findViewById(R.id.name)).setText(R.string.status_unused);
		((TextView) used.findViewById(R.id.name)).setText(R.string.status_used);
		((TextView) expaired.findViewById(R.id.name)).setText(R.string.status_expired);
		unuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the tab already shown does nothing; otherwise the list is emptied before
				// the reload so rows of the old status do not stay.
				if (status != 0) {
					status = 0;
					listController.clear();
					listController.reload(false);
					showSwitch();
				}
			}
		});
		used.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (status != 1) {
					status = 1;
					listController.clear();
					listController.reload(false);
					showSwitch();
				}
			}
		});
		expaired.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (status != 2) {
					status = 2;
					listController.clear();
					listController.reload(false);
					showSwitch();
				}
			}
		});
		// All three tabs are reset to plain first, so only the tab for the current status is left
		// highlighted.
		unuse.findViewById(R.id.border).setVisibility(View.GONE);
		used.findViewById(R.id.border).setVisibility(View.GONE);
		expaired.findViewById(R.id.border).setVisibility(View.GONE);
		((TextView) unuse.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.font_black));
		((TextView) used.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.font_black));
		((TextView) expaired.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.font_black));
		switch (status) {
		case 0:
			unuse.findViewById(R.id.border).setVisibility(View.VISIBLE);
			((TextView) unuse.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.iOS7_d));
			break;
		case 1:
			used.findViewById(R.id.border).setVisibility(View.VISIBLE);
			((TextView) used.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.iOS7_d));
			break;
		case 2:
			expaired.findViewById(R.id.border).setVisibility(View.VISIBLE);
			((TextView) expaired.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.iOS7_d));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved here and read back in onCreate under the same key.
		outState.putInt(STATUS, status);
	}

	/**
	 * Ties one list request to the status it was made for.
	 */
	class MyCouponCallback implements CouponAsyncTask.CouponListCallback {

		int myStatus;

		MyCouponCallback(int status) {
			this.myStatus = status;
		}

		@Override
		public void onBegin() {
			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
		}

		@Override
		public void handle(Exception e, CouponItemMetas result, int newCount) {
			// A reply for another tab is dropped whole: a tab 0 request that answers after a
			// switch to tab 1 changes nothing.
			if (myStatus == MyCouponActivity.this.status) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				listController.destoryLoading();
				if (e == null && result != null) {
					// The "no coupons" text shows when the result has no items and hides
					// otherwise.
					if (result.getItems() == null || result.getItems().size() == 0)
						findViewById(R.id.text_no_any).setVisibility(View.VISIBLE);
					else
						findViewById(R.id.text_no_any).setVisibility(View.GONE);
					// With zero new items the footer is turned off and the shown list is kept.
					if (newCount == 0)
						listController.resetFooter(false);
					else {
						// A negative next marker means no further page, so the footer is turned
						// off; any other value keeps it on for loadMore.
						if (result.getLongNext() < 0)
							listController.resetFooter(false);
						else
							listController.resetFooter(true);
						listController.setData(result.getItems());
					}
				} else {
					// An error or a null result shows a notice and stops further paging.
					notice(R.string.get_fail);
					listController.resetFooter(false);
				}
			}
		}
	}
}

/*
 * Lists the users who hold one coupon in a load-more list, under a header that shows how many
 * picked it up and how many used it. The coupon id comes from the intent. The paging cursor offset
 * is shared between the load callbacks and MemberListTask: loadNew clears it, each task sends it,
 * and a successful result replaces it with the next cursor. The offset also survives recreation
 * through saved state. Each row shows the user's avatar, name and status, and links to chat or to
 * the user's profile.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.util.List;

public class CouponCustomerListActivity extends FrameActivityBase {
	static final String ITEMID = "ITEMID";
	String couponId;
	/**
	 * Paging cursor sent with each request; null asks for the first page.
	 */
	String offset;
	static final String OFFSET = "OFFSET";

	GenericLoadMoreListController<CouponItemMeta> listController;
	View topView;

	public static void start(Activity context, String itemId) {
		Intent intent = new Intent(context, CouponCustomerListActivity.class);
		intent.putExtra(ITEMID, itemId);
		context.startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved only when non-blank; a restored null starts paging from the first page.
		if (StringUtils.isNotBlank(offset)) {
			outState.putString(OFFSET, offset);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list);
		initSlidingMenu(true);

		findViewById(R.id.header_progress).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_header_title))
				.setText(R.string.coupon_member_list);

		couponId = getIntent().getStringExtra(ITEMID);
		final ZhiyueApplication app = (ZhiyueApplication) getApplication();
		final ZhiyueScopedImageFetcher imageFetcher = app
				.createScopedImageFetcher();

		// Inflated without a parent and hidden until the first successful load fills in its
		// counts.
		topView = getLayoutInflater().inflate(R.layout.coupon_user_info_item,
				null);
		topView.setVisibility(View.INVISIBLE);

		if (savedInstanceState != null) {
			offset = savedInstanceState.getString(OFFSET);
		}
		listController = new GenericLoadMoreListController<CouponItemMeta>(
				getActivity(), R.layout.member_item,
				(LoadMoreListView) findViewById(R.id.list), topView,
				new GenericListController.SetViewCallBack<CouponItemMeta>() {

					@Override
					public void setData(View item, CouponItemMeta data) {
						// Rows whose data or user is null are left unfilled.
						if (data != null) {
							final CouponItemMeta user = data;
							if (user.getUser() != null) {
								imageFetcher.loadCroppedImage(user.getUser().getAvatar(), 0, 0,
										(ImageView) item.findViewById(R.id.image_member));
								((TextView) item.findViewById(R.id.member_name))
										.setText(user.getUser().getName());
								((TextView) item.findViewById(R.id.member_status))
										.setText(R.string.status_field);
								// Status 0 shows unused, 1 used and 2 expired; any other value
								// leaves the info text as it is.
								switch (user.getStatus()) {
								case 0:
									((TextView) item.findViewById(R.id.member_status_notice_info))
											.setText(R.string.status_unused);
									break;
								case 1:
									((TextView) item.findViewById(R.id.member_status_notice_info))
											.setText(R.string.status_used);
									break;
								case 2:
									((TextView) item.findViewById(R.id.member_status_notice_info))
											.setText(R.string.status_expired);
									break;
								default:
									break;
								}

								item.findViewById(R.id.btn_member_msg).setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														String userId = ((ZhiyueApplication) getApplication())
																.getZhiyueModel().getUserId();
														// Compares the signed-in user id with the row's
														// user, so a user cannot open a chat with
														// themselves.
														if (StringUtils.equals(
																userId,
																user.getUser()
																		.getUserId())) {
															notice(R.string.error_dont_send_to_self);
														} else {
															ChattingActivityFactory
																	.startChatting(
																			getActivity(),
																			user.getUser()
																					.getName(),
																			user.getUser()
																					.getUserId());

														}
													}
												});

								// The avatar and the info area both open the same profile screen.
								item.findViewById(R.id.image_member)
										.setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														UserInfoActivityFactory.start(getActivity(),
																user.getUser().getUserId(), false);
													}
												});

								item.findViewById(R.id.info_member)
										.setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														UserInfoActivityFactory.start(getActivity(),
																user.getUser().getUserId(), false);
													}
												});
							}
						}
					}
				}, new GenericLoadMoreListController.LoadCallBack() {

					@Override
					public void loadNew(boolean forceRemote) {
						// Clearing the cursor makes the task fetch the first page again.
						offset = null;
						new MemberListTask().execute();
					}

					@Override
					public void loadMore(List<Object> old) {
						// Relies on offset from the previous result; the old items passed in are
						// not used.
						new MemberListTask().execute();
					}
				});
		listController.resetFooter(false);
	}

	class MemberListTask extends
			AsyncTask<Void, Void, CouponItemMetas> {
		@Override
		protected CouponItemMetas doInBackground(Void... params) {
			CouponItemMetas ret = null;
			ZhiyueApplication app = ((ZhiyueApplication) getApplication());
			try {
				ret = app.getZhiyueModel().getCouponUsers(couponId,
						offset, null);
			} catch (Exception e) {

			}

			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(CouponItemMetas result) {
			super.onPostExecute(result);
			findViewById(R.id.header_progress).setVisibility(View.GONE);
			// The loading state is ended on both success and failure, so the list does not stay in
			// its loading state.
			listController.destoryLoading();
			if (result == null) {
				notice(R.string.get_fail);
			} else {
				offset = result.getNext();
				listController.setData(result.getItems());
				// Both counts are read from the first item; an empty page leaves them at 0, so the
				// header shows 0 taken and 0 used.
				int total = 0, used = 0;
				if (result.size() > 0) {
					total = result.get(0).getPicked();
					used = result.get(0).getUsed();
				}

				((TextView) topView.findViewById(R.id.text_take_count)).setText(String
						.format(getString(R.string.coupon_take_count), total + ""));

				((TextView) topView.findViewById(R.id.text_use_count)).setText(used + "");
				topView.setVisibility(View.VISIBLE);
			}
		}
	}
}

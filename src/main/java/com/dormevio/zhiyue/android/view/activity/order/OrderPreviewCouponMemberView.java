/*
 * Drives the coupon and member-card block inside the given root view, which stays hidden until
 * setData finds something to show. setData stores the shop's state in fields that showMember
 * reads. showMember runs again after the owner opens a card or when changeJoinedStatus is called,
 * so the member line is redrawn from the current fields. On the owner's path, an introduction is
 * asked for in a dialog and sent to the server, and the reply's params replace memberEnabled and
 * memberIntro.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.order.member.MemberCardActivity;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * The coupon and member card lines of a shop's page: how many coupons the shop gives, and its
 * member card (when the shop has opened one) with whether the user holds it. A tap on the card
 * opens it (MemberCardActivity, for a result with requestCode); the shop's owner opens one here,
 * with its introduction.
 */
public class OrderPreviewCouponMemberView {

	final Activity activity;
	final View root;

	String itemId;
	String memberIntro;
	boolean joined;
	String ownerUserId;
	String memberEnabled;
	int requestCode;

	public OrderPreviewCouponMemberView(Activity activity, View root) {
		this.activity = activity;
		this.root = root;
		// Hidden from construction, so nothing shows before setData.
		root.setVisibility(View.GONE);
	}

	/**
	 * coupon: how many coupons the shop gives; memberEnabled "1": the shop has a member card
	 */
	public void setData(String itemId, String coupon, String memberIntro, boolean joined, String ownerUserId,
			String memberEnabled, int requestCode) {
		this.itemId = itemId;
		this.memberIntro = memberIntro;
		this.joined = joined;
		this.ownerUserId = ownerUserId;
		this.memberEnabled = memberEnabled;
		this.requestCode = requestCode;

		TextView couponLine = (TextView) root.findViewById(R.id.text_coupon_count);
		// A blank count or "0" hides the coupon line. The text is still formatted with whatever
		// value came in.
		boolean hasCoupon = StringUtils.isNotBlank(coupon) && !"0".equals(coupon);
		couponLine.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
		couponLine.setText(String.format(activity.getString(R.string.order_coupon_count), coupon));
		boolean hasMember = showMember();
		// The whole block shows when either line does. For example, a shop with no coupons and no
		// card, seen by someone other than its owner, hides it entirely.
		root.setVisibility(hasCoupon || hasMember ? View.VISIBLE : View.GONE);
	}

	private boolean showMember() {
		View line = root.findViewById(R.id.lay_member);
		// The viewer is the owner when the shop's owner id equals the logged-in user's id.
		final boolean isOwner = StringUtils.equals(ownerUserId,
				((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getUserId());
		final boolean enabled = "1".equals(memberEnabled);
		// A visitor sees nothing of a shop without a card. The owner still sees the line, which
		// offers to open one.
		if (!enabled && !isOwner) {
			line.setVisibility(View.GONE);
			return false;
		}
		line.setVisibility(View.VISIBLE);
		((TextView) root.findViewById(R.id.text_member_intro)).setText(enabled ? memberIntro
				: activity.getString(R.string.order_member_not_open));
		// Owner with a card gives opened, owner without one gives open, a visitor who joined gives
		// joined, and any other visitor gives join.
		int status = isOwner ? (enabled ? R.string.order_member_opened : R.string.order_member_open)
				: (joined ? R.string.order_member_joined : R.string.order_member_join);
		((TextView) root.findViewById(R.id.text_member_status)).setText(status);
		// A visitor's tap always opens the card screen. An owner's tap asks for an introduction
		// only while no card is open, and otherwise does nothing.
		line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOwner) {
					MemberCardActivity.startForResult(activity, itemId, memberIntro, joined, requestCode);
				} else if (!enabled) {
					askIntroAndOpen();
				}
			}
		});
		return true;
	}

	private void askIntroAndOpen() {
		final EditText intro = new EditText(activity);
		intro.setId(R.id.edit_member_intro);
		intro.setHint(R.string.order_member_intro_hint);
		new AlertDialog.Builder(activity).setTitle(R.string.order_member_open).setView(intro)
				.setNegativeButton(R.string.btn_cancel, null)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The introduction is trimmed before it is sent; an empty one is still
						// sent.
						open(intro.getText().toString().trim());
					}
				}).show();
	}

	void open(final String intro) {
		new OrderAsyncTask(((ZhiyueApplication) activity.getApplication()).getZhiyueModel()).openMember(itemId, intro,
				new OrderAsyncTask.OrderItemCallback() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, OrderItemMeta meta) {
						// An exception, a null reply or missing params all count as a failure, and
						// the member line then stays as it was.
						if (e != null || meta == null || meta.getParams() == null) {
							Notice.notice(activity, R.string.action_fail);
						} else {
							// The new values come from the server's reply, not from the typed
							// text.
							memberEnabled = meta.getParams().get(OrderItemMeta.PARAM_MEMBER_ENABLED);
							memberIntro = meta.getParams().get(OrderItemMeta.PARAM_MEMBERINTRO);
							showMember();
						}
					}
				});
	}

	public void changeJoinedStatus(boolean joined) {
		// Only the member line is redrawn; the block's overall visibility is not recomputed.
		this.joined = joined;
		showMember();
	}
}

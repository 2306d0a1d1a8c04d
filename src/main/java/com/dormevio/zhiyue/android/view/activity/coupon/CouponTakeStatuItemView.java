/*
 * Drives the take/check buttons and the remaining-count display of a coupon screen. The
 * constructor caches both buttons, so the activity's content view must be set before it runs.
 * initView sets the count display, shows one of the two buttons and decides whether they respond
 * to clicks. reloadLeft refreshes only the counts, and the two setters attach real handlers and
 * turn clicking back on.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class CouponTakeStatuItemView {
	Activity activity;
	Button btnTakeCoupon;
	Button btnCheckCoupon;

	public CouponTakeStatuItemView(Activity activity) {
		this.activity = activity;
		this.btnTakeCoupon = (Button) activity.findViewById(R.id.btn_take_coupon);
		this.btnCheckCoupon = (Button) activity.findViewById(R.id.btn_check_coupon);
	}

	public void initView(int count, int countLeave, boolean take, boolean btnActive) {
		// A count of -1 means no limit and shows only the limitless label; any other value, 0
		// included, shows left and total, e.g. count 100 and countLeave 37 show "37" and "100".
		if (count == -1) {
			activity.findViewById(R.id.lay_coupon_leave_count).setVisibility(View.GONE);
			activity.findViewById(R.id.text_coupon_limitless).setVisibility(View.VISIBLE);
		} else {
			activity.findViewById(R.id.text_coupon_limitless).setVisibility(View.GONE);
			activity.findViewById(R.id.lay_coupon_leave_count).setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.text_coupon_leave_count)).setText(Integer.toString(countLeave));
			((TextView) activity.findViewById(R.id.text_coupon_all_count)).setText(Integer.toString(count));
		}
		// Exactly one button is visible: check once the coupon is taken, take otherwise.
		if (take) {
			btnTakeCoupon.setVisibility(View.GONE);
			btnCheckCoupon.setVisibility(View.VISIBLE);
		} else {
			btnCheckCoupon.setVisibility(View.GONE);
			btnTakeCoupon.setVisibility(View.VISIBLE);
		}
		// When active, both buttons get handlers that do nothing and wait for the setters to
		// replace them; when inactive, clicking is turned off until a setter gets a non-null
		// listener.
		if (btnActive) {
			btnTakeCoupon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			btnCheckCoupon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			btnTakeCoupon.setClickable(false);
			btnCheckCoupon.setClickable(false);
		}

	}

	/**
	 * Repeats the count logic of initView and leaves the buttons untouched, so it can run after a
	 * take changes the remaining number.
	 */
	public void reloadLeft(int count, int countLeave) {
		if (count == -1) {
			activity.findViewById(R.id.lay_coupon_leave_count).setVisibility(View.GONE);
			activity.findViewById(R.id.text_coupon_limitless).setVisibility(View.VISIBLE);
		} else {
			activity.findViewById(R.id.text_coupon_limitless).setVisibility(View.GONE);
			activity.findViewById(R.id.lay_coupon_leave_count).setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.text_coupon_leave_count)).setText(Integer.toString(countLeave));
			((TextView) activity.findViewById(R.id.text_coupon_all_count)).setText(Integer.toString(count));
		}

	}

	public void setTakeListener(View.OnClickListener takeCouponListener) {
		// A non-null listener turns clicking back on, in case initView turned it off; a null
		// listener leaves the clickable flag as it is.
		if (takeCouponListener != null)
			btnTakeCoupon.setClickable(true);
		btnTakeCoupon.setOnClickListener(takeCouponListener);
	}

	public void setCheckCouponListener(View.OnClickListener checkCouponListener) {
		// Same rule as setTakeListener, for the check button.
		if (checkCouponListener != null)
			btnCheckCoupon.setClickable(true);
		btnCheckCoupon.setOnClickListener(checkCouponListener);
	}

}

/*
 * Shows a shop's member card and toggles the user's membership. The shop id, intro text and
 * current state come in the start intent. joined holds the state, showJoined labels the button
 * from it, and join sends the opposite state to the server. A user without a login goes to
 * VipLoginActivity first, and the toggle runs only if that returns RESULT_FIRST_USER.
 */
package com.dormevio.zhiyue.android.view.activity.order.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * A shop's member card: its introduction, and joining or leaving it (after a login when the user
 * has none). Hands back the shop ("ITEMID") and whether the user holds the card ("JOINED").
 */
public class MemberCardActivity extends FrameActivity {
	static final String ITEMID = "ITEMID";
	static final String INTRO = "INTRO";
	static final String JOINED = "JOINED";
	/**
	 * Request code that matches the login screen's answer.
	 */
	static final int REQUEST_LOGIN = 1;

	String itemId;
	/**
	 * Changes only after the server accepts a toggle, so the button label never runs ahead of the
	 * server.
	 */
	boolean joined;

	public static void startForResult(Activity activity, String itemId, String intro, boolean joined, int requestCode) {
		Intent intent = new Intent(activity, MemberCardActivity.class);
		intent.putExtra(ITEMID, itemId);
		intent.putExtra(INTRO, intro);
		intent.putExtra(JOINED, joined);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_card);
		initHeader1Btn(R.string.order_member_card, R.drawable.ico_arrowleft);
		itemId = getIntent().getStringExtra(ITEMID);
		// Defaults to not joined when the caller gives no state.
		joined = getIntent().getBooleanExtra(JOINED, false);
		((TextView) findViewById(R.id.text_member_intro)).setText(getIntent().getStringExtra(INTRO));
		showJoined();
		findViewById(R.id.btn_member_join).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked on each tap, so a login made elsewhere takes effect without reopening
				// this screen.
				if (((ZhiyueApplication) getApplication()).getZhiyueModel().isUserAnonymous()) {
					VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN);
				} else {
					join(!joined);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_FIRST_USER continues the toggle; any other answer from the login screen
		// leaves the card unchanged.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_FIRST_USER) {
			join(!joined);
		}
	}

	void showJoined() {
		((TextView) findViewById(R.id.btn_member_join)).setText(joined ? R.string.order_member_leave
				: R.string.order_member_join);
	}

	/**
	 * join is the target state; a failed call leaves joined and the label as they were.
	 */
	void join(final boolean join) {
		new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).joinMember(itemId, join,
				new OrderAsyncTask.Callback<ActionMessage>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, ActionMessage result) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						if (e != null) {
							Notice.noticeException(getActivity(), e);
						} else if (result.getCode() != 0) {
							notice(result.getMessage());
						} else {
							joined = join;
							showJoined();
							// The result is rewritten after each success, so the caller sees the
							// last state. For example, joining and then leaving returns JOINED
							// false. With no successful toggle no result is set, and the caller
							// gets Android's default RESULT_CANCELED.
							Intent data = new Intent();
							data.putExtra(ITEMID, itemId);
							data.putExtra(JOINED, joined);
							setResult(RESULT_OK, data);
						}
					}
				});
	}
}

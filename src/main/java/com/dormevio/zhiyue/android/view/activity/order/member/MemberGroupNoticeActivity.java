/*
 * Lets a shop owner send a notice to the holders of the shop's member card. onCreate wires the
 * back button and the send button. Send trims the text, rejects it if blank, and runs an
 * ActionTask that calls memberGroupNotice with the text and the shop id from the start intent. The
 * send button stays disabled while the request is out, and the screen closes only after a
 * successful send.
 */
package com.dormevio.zhiyue.android.view.activity.order.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;

/**
 * A shop's owner writes a notice that goes to every holder of the shop's member card.
 */
public class MemberGroupNoticeActivity extends FrameActivityBase {

	/**
	 * Extra key for the shop id that the notice is sent for.
	 */
	static final String ITEM_ID = "itemId";

	public static void start(Activity activity, String itemId) {
		Intent intent = new Intent(activity, MemberGroupNoticeActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_group_notice);
		initSlidingMenu(true);
		((TextView) findViewById(R.id.header_title)).setText(R.string.member_group_notice_btn);
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Read once and captured by the click handler for every send.
		final String itemId = getIntent().getStringExtra(ITEM_ID);
		final EditText text = (EditText) findViewById(R.id.member_notice_text);
		final View send = findViewById(R.id.btn_member_notice_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is what gets sent, so text of only spaces counts as blank and
				// is rejected.
				final String notice = text.getText().toString().trim();
				if (StringUtils.isBlank(notice)) {
					notice(R.string.member_notice_empty);
					return;
				}
				new ActionTask() {
					@Override
					protected ActionMessage query() throws Exception {
						return ((ZhiyueApplication) getApplication()).getZhiyueModel().memberGroupNotice(notice, itemId);
					}
				}.setCallback(new ActionTask.ActionCallback() {
					@Override
					public void onBegin() {
						// Disabled so repeated taps cannot send duplicates; handle re-enables it
						// before it checks the outcome.
						send.setEnabled(false);
					}

					@Override
					public void handle(Exception e, ActionMessage message) {
						send.setEnabled(true);
						// An exception or a missing reply shows a generic failure, and a nonzero
						// code shows the server's message. In both cases the text stays in place
						// for a retry.
						if (e != null || message == null) {
							notice(R.string.action_fail);
						} else if (message.getCode() != 0) {
							notice(message.getMessage());
						} else {
							notice(R.string.member_notice_sent);
							// The confirmation is shown first, then the screen closes.
							finish();
						}
					}
				}).execute();
			}
		});
	}
}

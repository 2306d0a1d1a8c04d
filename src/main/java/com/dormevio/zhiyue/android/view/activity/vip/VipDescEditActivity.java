/*
 * Lets the signed-in user edit a profile description, submit it to the server, and keep an unsent
 * draft in per-user settings between visits. The caller passes the current text through
 * startForResult. onCreate shows that text and, if a different non-blank draft is stored, offers
 * to restore it. Closing goes through finish(), which asks whether to save a draft when the text
 * differs from the last submitted value. The OK button sends the text with an ActionTask whose
 * callback toggles commiting, clears the draft on success and closes with EDIT_SUCCESS.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

public class VipDescEditActivity extends FrameActivityBase {

	private static final String DESC = "desc";

	/**
	 * Text the activity started with, replaced by each successfully submitted text; finish()
	 * compares the edit view against it to detect unsaved changes.
	 */
	private String inputDesc;

	/**
	 * Becomes true only after the server accepts a change, and picks the result code that finish()
	 * reports.
	 */
	private boolean editSuccess = false;

	/**
	 * True from the task's onBegin until its handle callback, meaning a request is in flight.
	 */
	private boolean commiting = false;

	public static void startForResult(Activity activity, String desc,
			int requestCode) {
		Intent intent = new Intent(activity, VipDescEditActivity.class);
		// A blank description is not put in the intent, so getDesc then returns null and onCreate
		// leaves the edit view unset.
		if (StringUtils.isNotBlank(desc))
			intent.putExtra(DESC, desc);
		activity.startActivityForResult(intent, requestCode);
	}

	public static String getDesc(Intent intent) {
		return intent.getStringExtra(DESC);
	}

	public static final int EDIT_SUCCESS = 1;
	public static final int EDIT_FAILED = 2;

	private void noticeOnExist() {
		final CharSequence[] items = new CharSequence[] { "保存", "放弃" };
		new AlertDialog.Builder(getActivity()).setTitle("是否保存本次修改")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Item 0 keeps the current text as a draft and item 1 discards it; both
						// close the activity through finish(boolean).
						switch (i) {
						case 0:
							finish(true);
							dialogInterface.dismiss();
							break;
						case 1:
							finish(false);
							dialogInterface.dismiss();
							break;
						}
					}
				}).show();
	}

	private void storeUserDesc(String desc) {
		ZhiyueApplication application = (ZhiyueApplication) this
				.getApplication();
		// Drafts are keyed by the current user's id, so each account gets its own stored
		// description.
		String userId = application.getZhiyueModel().getUser().getId();
		UserSettings userSettings = application.getUserSettings();
		userSettings.setUserDesc(userId, desc);
	}

	private String getStoredUserDesc() {
		ZhiyueApplication application = (ZhiyueApplication) this
				.getApplication();
		String userId = application.getZhiyueModel().getUser().getId();
		UserSettings userSettings = application.getUserSettings();
		return userSettings.getUserDesc(userId);
	}

	@Override
	public void finish() {
		// The result is set before the branch, so it applies whichever path ends the activity,
		// directly or via the dialog.
		setResult(editSuccess ? EDIT_SUCCESS : EDIT_FAILED);
		AutoHideSoftInputEditView descView = (AutoHideSoftInputEditView) findViewById(R.id.desc);
		String desc = descView.getText().toString();
		// For example, opened with "hello" and edited to "hello!", the texts differ and the
		// save-or-discard dialog opens instead of closing; a pending submit also opens it.
		if (commiting || !StringUtils.equals(desc, inputDesc))
			noticeOnExist();
		else
			super.finish();
	}

	private void finish(boolean stored) {
		if (stored) {
			AutoHideSoftInputEditView descView = (AutoHideSoftInputEditView) findViewById(R.id.desc);
			String desc = descView.getText().toString();
			storeUserDesc(desc);
		} else
			storeUserDesc("");
		super.finish();
	}

	private void noticeLoadStoredDesc() {
		final CharSequence[] items = new CharSequence[] { "是", "否" };
		new AlertDialog.Builder(getActivity())
				.setTitle("继续上次修改？")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						switch (i) {
						case 0:
							AutoHideSoftInputEditView descView = (AutoHideSoftInputEditView) findViewById(R.id.desc);
							descView.setText(getStoredUserDesc());
							break;
						case 1:
							// Declining clears the draft so the same draft is not offered again.
							storeUserDesc("");
							break;
						}
						dialogInterface.dismiss();
					}
				}).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_desc);
		initSlidingMenu();

		inputDesc = getDesc(getIntent());
		if (StringUtils.isNotBlank(inputDesc)) {
			AutoHideSoftInputEditView descView = (AutoHideSoftInputEditView) findViewById(R.id.desc);
			descView.setText(inputDesc);
		}

		String storedUserDesc = getStoredUserDesc();
		if (StringUtils.isNotBlank(storedUserDesc)
				&& !StringUtils.equals(storedUserDesc, inputDesc)) {
			// Shows the prompt 100 ms after onCreate returns rather than during it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					noticeLoadStoredDesc();
				}
			}, 100);
		}

		findViewById(R.id.btn_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

		ViewUtils.addTextCountUpdater(
				(AutoHideSoftInputEditView) findViewById(R.id.desc),
				(TextView) findViewById(R.id.text_count_hint), 50,
				getActivity());

		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final ZhiyueModel zhiyueModel = application.getZhiyueModel();

		findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (commiting)
							Notice.notice(getActivity(), "正在提交，请稍候");
						else {
							AutoHideSoftInputEditView descView = (AutoHideSoftInputEditView) findViewById(R.id.desc);
							final String desc = descView.getText().toString();
							// Submitting unchanged text sends no request.
							if (StringUtils.equals(desc, inputDesc))
								Notice.notice(getActivity(), "未发生修改");
							else
								new ActionTask() {
									@Override
									protected ActionMessage query()
											throws Exception {
										return zhiyueModel.updateUserDesc(desc);
									}
								}.setCallback(
										new ActionTask.ActionCallback() {

											@Override
											public void onBegin() {
												commiting = true;
											}

											@Override
											public void handle(Exception e,
													ActionMessage result) {
												// Cleared before finish() below, so that call does
												// not treat the activity as still submitting.
												commiting = false;
												if (e == null) {
													// Code 0 is the only result treated as success;
													// otherwise the server's message is shown and the
													// editor stays open.
													if (result.getCode() == 0) {
														storeUserDesc("");
														editSuccess = true;
														// Taking the sent text as the new baseline makes
														// finish() see no unsaved change, so it closes at
														// once with EDIT_SUCCESS instead of prompting.
														inputDesc = desc;
														Notice.notice(
																getActivity(),
																"修改成功");
														finish();
													} else
														Notice.notice(
																getActivity(),
																"修改失败："
																		+ result.getMessage());
												} else
													Notice.noticeException(
															getActivity(), e);
											}
										}).execute();
						}
					}
				});

		findViewById(R.id.body).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					ViewUtils.hideSoftInputMode(v, getApplicationContext(),
							true);
				// Returning false leaves the touch unconsumed after the keyboard is hidden.
				return false;
			}
		});
	}
}

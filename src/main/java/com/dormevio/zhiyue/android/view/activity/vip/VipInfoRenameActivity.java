/*
 * Edits one of the user's profile texts and saves it on the server, giving the saved value back to
 * the caller. onCreate fills the input from the intent extra that extra() names. The header's
 * right button trims the text, rejects blanks, then runs save() on a background task. Subclasses
 * swap extra(), titleResId() and save() to edit another field through the same flow. Only a server
 * answer with result 0 sets RESULT_CHANGED with the trimmed value under the same extra and closes
 * the screen; an exception or any other answer shows a notice and keeps the screen open.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The user's new name: saved on the server, then the screen returns result code 1 with the new value
 * in the extra "name".
 */
public class VipInfoRenameActivity extends FrameActivity implements FrameActivity.FrameHeader2btn {

	public static final int RESULT_CHANGED = 1;

	public static void start(Activity activity, String value, int requestCode) {
		Intent intent = new Intent(activity, VipInfoRenameActivity.class);
		intent.putExtra("name", value);
		activity.startActivityForResult(intent, requestCode);
	}

	EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_info_edit);
		initHeader2BtnSP(titleResId(), R.drawable.ico_arrowleft, R.string.btn_save);
		input = (EditText) findViewById(R.id.vip_info_edit_text);
		input.setText(getIntent().getStringExtra(extra()));
	}

	// what the screen edits: the extra its value comes and goes in, its title, and how the server keeps it
	String extra() {
		return "name";
	}

	int titleResId() {
		return R.string.vip_rename;
	}

	ResultMessage save(ZhiyueModel model, String value) throws Exception {
		return model.updateUserName(value);
	}

	@Override
	public void btnActionHeaderRight0(View view) {
		// The text is trimmed before both the blank check and the save, so "  abc " is sent, and
		// returned, as "abc".
		final String value = input.getText().toString().trim();
		if (StringUtils.isBlank(value)) {
			notice(R.string.error_blank);
			return;
		}
		final ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					// Exceptions are returned as the result rather than thrown, so onPostExecute
					// on the main thread can tell a failure from a server answer by its type.
					return save(model, value);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					Notice.noticeException(getActivity(), (Exception) result);
				} else if (result == null || ((ResultMessage) result).getResult() != 0) {
					notice(R.string.action_fail);
				} else {
					setResult(RESULT_CHANGED, new Intent().putExtra(extra(), value));
					finish();
				}
			}
		}.execute();
	}
}

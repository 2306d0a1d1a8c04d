/*
 * Sends the user's feedback text. The header's right button rejects blank text, then calls
 * ZhiyueModel.feedback on a background task. The result comes back to the UI thread either as the
 * Boolean answer or as the thrown exception, and the two are told apart by type.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * Help and feedback: the text the user writes is sent to the server.
 */
public class FeedbackActivity extends FrameActivity implements FrameActivity.FrameHeader2btn {

	/**
	 * Set while a send is running, so repeated taps don't start a second one. It is cleared in
	 * onPostExecute whatever the outcome.
	 */
	boolean sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initHeader2BtnSP(R.string.feedback, R.drawable.ico_arrowleft, R.string.feedback_send);
	}

	@Override
	public void btnActionHeaderRight0(View view) {
		final String text = ((EditText) findViewById(R.id.feedback_text)).getText().toString();
		if (StringUtils.isBlank(text)) {
			notice(R.string.feedback_empty);
			return;
		}
		if (sending) {
			return;
		}
		sending = true;
		final ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return model.feedback(text);
				} catch (Exception e) {
					// Returning the exception instead of throwing it lets onPostExecute report it
					// on the UI thread.
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				sending = false;
				if (result instanceof Exception) {
					Notice.noticeException(getActivity(), (Exception) result);
				} else if ((Boolean) result) {
					notice(R.string.feedback_sent);
					// The screen closes only on success; after false or an error the text stays
					// for another try.
					finish();
				} else {
					notice(R.string.action_fail);
				}
			}
		}.execute();
	}
}

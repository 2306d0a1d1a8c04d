package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Reports content to the server: type 1 a community post, 2 a comment, 3 an article.
 * The callback gets the server's code, -1 when it could not be reached.
 */
public class InformCommentTask extends AsyncTask<Void, Void, Integer> {

	static final String TAG = "InformCommentTask";

	public interface Callbak {
		void handle(Integer result);
	}

	final Context context;
	final String id;
	final int type;
	final ZhiyueModel zhiyueModel;
	Callbak callbak;

	public InformCommentTask(Context context, String id, int type, ZhiyueModel zhiyueModel) {
		this.context = context;
		this.id = id;
		this.type = type;
		this.zhiyueModel = zhiyueModel;
	}

	public InformCommentTask setCallbak(Callbak callbak) {
		this.callbak = callbak;
		return this;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			return zhiyueModel.infoComment(id, type).getCode();
		} catch (Exception e) {
			Log.e(TAG, "report failed", e);
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (callbak != null) {
			callbak.handle(result);
		}
	}
}

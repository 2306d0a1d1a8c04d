package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * The member calls of a phone account, each on a background thread: SMS codes, binding a
 * phone, setting and changing the password. Each callback hears onBegin first, then the
 * answer or the exception on the main thread.
 */
public class MemberAsyncTask {

	public interface Callback {
		void onBegin();

		void handle(Exception e, ActionMessage result);

		void handle(Exception e, AppStartup result);
	}

	interface Query<T> {
		T query() throws Exception;
	}

	interface Answer<T> {
		void handle(Exception e, T result);
	}

	final ZhiyueModel zhiyueModel;

	public MemberAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	// type: 1 to bind the phone, 2 to reset its password
	public void memberSendSms(final int type, final String phone, final GenericAsyncTask.Callback<VoSendSmsResult> callback) {
		callback.onBegin();
		run(() -> zhiyueModel.memberSendSms(type, phone), (e, result) -> callback.handle(e, result, 0));
	}

	public void memberVerify(final String phone, final String code, final Callback callback) {
		callback.onBegin();
		run(() -> zhiyueModel.memberVerify(phone, code), callback::handle);
	}

	public void memberSetPwd(final String phone, final String code, final String password, final Callback callback) {
		callback.onBegin();
		run(() -> zhiyueModel.memberSetPwd(phone, code, password), callback::handle);
	}

	public void memberChgPwd(final String oldPassword, final String password, final Callback callback) {
		callback.onBegin();
		run(() -> zhiyueModel.memberChgPwd(oldPassword, password), callback::handle);
	}

	public void memberBind(final String phone, final String nick, final String password, final String code,
			final boolean isNav, final boolean isFixNav, final Callback callback) {
		callback.onBegin();
		run(() -> zhiyueModel.memberBind(phone, nick, password, code, isNav, isFixNav), callback::handle);
	}

	// the account of a code the user sent up by SMS
	public void memberConfirm(final String nick, final String password, final String code, final String avatar,
			final GenericAsyncTask.Callback<AppStartup> callback) {
		callback.onBegin();
		run(() -> zhiyueModel.memberConfirm(nick, password, code, avatar), (e, result) -> callback.handle(e, result, 0));
	}

	// whether the SMS with the code has reached the server: code 0 and the sender's phone as message
	public void memberCheck(final String code, final ActionTask.ActionCallback callback) {
		callback.onBegin();
		run(() -> zhiyueModel.memberCheck(code), callback::handle);
	}

	private static <T> void run(final Query<T> query, final Answer<T> answer) {
		new AsyncTask<Void, Void, T>() {
			Exception e;

			@Override
			protected T doInBackground(Void... params) {
				try {
					return query.query();
				} catch (Exception ex) {
					e = ex;
					return null;
				}
			}

			@Override
			protected void onPostExecute(T result) {
				answer.handle(e, result);
			}
		}.execute();
	}
}

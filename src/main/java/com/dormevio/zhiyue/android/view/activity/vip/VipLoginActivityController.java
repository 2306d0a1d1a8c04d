/*
 * Drives the login form inside a given view group. onCreate finds the account and password fields
 * and wires the login and forgotten-password buttons. A click runs a background Login whose
 * outcome comes back through Login.Callback. The account is trimmed, but the password is sent
 * exactly as typed. On an answer with auth 0 the application is told the user changed and the
 * success callback runs; by default it sets RESULT_FIRST_USER on the host activity and finishes
 * it, and setLoginSuccessCallback replaces that for hosts that embed the form. The other lifecycle
 * calls do nothing, and isCreated only reports whether onCreate has run.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.ayncio.Login;

/**
 * The login form: an account (phone or name), a password, a login button and the way to a forgotten password.
 */
public class VipLoginActivityController extends ActivityController {

	public interface LoginSuccessCallback {
		void onSuccess();
	}

	// the start-up parts that change with the user
	static final String STARTUP_PARTS = "user;navi;counts";

	ZhiyueApplication application;
	EditText account;
	EditText password;
	Button loginButton;
	boolean created = false;

	LoginSuccessCallback loginSuccessCallback = new LoginSuccessCallback() {
		@Override
		public void onSuccess() {
			getActivity().setResult(Activity.RESULT_FIRST_USER);
			getActivity().finish();
		}
	};

	/**
	 * requestCodeBase: first request code of the activities this page starts (it starts none yet)
	 */
	public VipLoginActivityController(Activity activity, ViewGroup root, int requestCodeBase) {
		super(activity, root);
	}

	public void setLoginSuccessCallback(LoginSuccessCallback loginSuccessCallback) {
		this.loginSuccessCallback = loginSuccessCallback;
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object obj) {
		application = (ZhiyueApplication) getApplication();
		account = (EditText) findViewById(R.id.vip_login_account);
		password = (EditText) findViewById(R.id.vip_login_password);
		loginButton = (Button) findViewById(R.id.vip_login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				login(account.getText().toString().trim(), password.getText().toString());
			}
		});
		findViewById(R.id.vip_login_forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().startActivity(new Intent(getActivity(), VipForgetPasswordActivity.class));
			}
		});
		created = true;
		return true;
	}

	private void login(final String username, final String psw) {
		// The button is disabled until the result arrives, so a second tap cannot start a parallel
		// login; it is enabled again on every outcome, before any early return.
		loginButton.setEnabled(false);
		new Login(application) {
			@Override
			protected AppStartup login() throws Exception {
				return application.getZhiyueModel().login(username, psw, STARTUP_PARTS, application.isNav(),
						application.isFixNav());
			}
		}.setCallback(new Login.Callback() {
			@Override
			public void onResult(AppStartup startup, Exception e) {
				loginButton.setEnabled(true);
				if (e != null) {
					// An exception shows only the generic failure text, not its detail, and the
					// form stays open for another try.
					notice(activity.getString(R.string.action_fail));
					return;
				}
				// A nonzero auth means the server refused the login; its message is shown as it
				// came and the form stays open.
				if (startup.getAuth() != 0) {
					notice(startup.getMessage());
					return;
				}
				// This runs before the success callback, which by default finishes the activity.
				application.onUserChanged();
				loginSuccessCallback.onSuccess();
			}
		}).execute();
	}

	@Override
	public void onResume(Object obj, boolean isReStart) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean isCreated() {
		return created;
	}
}

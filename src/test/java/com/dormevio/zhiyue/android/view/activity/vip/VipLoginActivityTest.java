/*
 * Runs the app startup without a login and builds VipLoginActivity. The tests check that a right
 * password makes the server's user the app's user, that a wrong password shows the server's
 * message, and that the forgotten-password entry opens its screen. logInFrom lets other tests log
 * in through a login screen that their activity opened for a result.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipLoginActivityTest {

	ZhiyueModel model;
	Activity login;

	@Before
	public void setUp() throws Exception {
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		model = application.getZhiyueModel();
		// No login is made, so every test here starts with an anonymous user.
		model.appStartup(null, true, false, true);
		login = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
	}

	/**
	 * Types the account and the password, then clicks the login button once.
	 */
	static void logIn(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.vip_login_account)).setText(account);
		((EditText) login.findViewById(R.id.vip_login_password)).setText(password);
		login.findViewById(R.id.vip_login_button).performClick();
	}

	/** the login screen from opened for a result: the user logs in there, and its result goes back to from */
	public static void logInFrom(Activity from, String account, String password) {
		Activity login = AppRunner.next(from);
		assertTrue(login instanceof VipLoginActivity);
		logIn(login, account, password);
		// The login screen finishes only once the login has succeeded, so its result is read after
		// this wait.
		AppRunner.idleUntil(login::isFinishing);
		// The login screen's own intent is passed as the request, so the result reaches from under
		// the request code it used.
		shadowOf(from).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	@Test
	public void theRightPasswordMakesTheServersUserTheAppsUser() {
		assertTrue(model.isUserAnonymous());
		logIn(login, "13800000001", "123456");
		AppRunner.idleUntil(login::isFinishing);

		// A successful login finishes with RESULT_FIRST_USER, and the model then holds "张三".
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login).getResultCode());
		assertEquals("张三", model.getUser().getName());
		assertFalse(model.isUserAnonymous());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		logIn(login, "13800000001", "000000");
		// The refusal comes back from the server asynchronously as a toast.
		AppRunner.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertTrue(model.isUserAnonymous());
	}

	@Test
	public void theForgottenPasswordEntryOpensItsScreen() {
		login.findViewById(R.id.vip_login_forget_password).performClick();

		assertTrue(AppRunner.next(login) instanceof VipForgetPasswordActivity);
	}
}

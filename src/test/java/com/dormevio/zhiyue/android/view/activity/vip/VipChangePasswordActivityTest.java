/*
 * Logs in the "13800000001" account, which the server holds at users[0], and opens
 * VipChangePasswordActivity. The tests submit an old password, a new one and its confirmation.
 * They check whether the server's stored password changed, whether the screen finished, and the
 * toast or hint text that was shown.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipChangePasswordActivityTest {

	Activity change;

	@Before
	public void setUp() throws Exception {
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		application.getZhiyueModel().login("13800000001", "123456", null, false, true);
		change = Robolectric.buildActivity(VipChangePasswordActivity.class).setup().get();
	}

	/**
	 * Fills the old, new and confirm fields, then clicks the change button once.
	 */
	void change(String old, String password, String confirmation) {
		((TextView) change.findViewById(R.id.input_old_password)).setText(old);
		((TextView) change.findViewById(R.id.input_new_password)).setText(password);
		((TextView) change.findViewById(R.id.input_new_password_confirm)).setText(confirmation);
		change.findViewById(R.id.btn_change_password).performClick();
	}

	/**
	 * Reads the stored password of users[0], the account logged in by setUp.
	 */
	String password() {
		return TestZhiyueApplication.server.state().path("users").get(0).path("password").asText();
	}

	@Test
	public void theRightOldPasswordChangesIt() {
		change("123456", "777888", "777888");
		// The activity finishes only after a successful change, so the server's password is read
		// after this wait.
		AppRunner.idleUntil(change::isFinishing);

		assertEquals("777888", password());
	}

	@Test
	public void aWrongOldPasswordIsRefused() {
		change("000000", "777888", "777888");
		// The refusal comes back from the server asynchronously as a toast, so the test waits for
		// it.
		AppRunner.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		assertEquals("123456", password());
	}

	@Test
	public void aConfirmationThatDiffersIsRefused() {
		change("123456", "777888", "777889");

		// A confirmation that differs is caught on the screen without waiting, and the server's
		// password stays "123456".
		assertEquals("两次输入的密码不一致", ((TextView) change.findViewById(R.id.text_change_password_hint)).getText().toString());
		assertEquals("123456", password());
	}
}

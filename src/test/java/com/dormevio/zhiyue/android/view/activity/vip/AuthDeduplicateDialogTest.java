/*
 * Logs in an account, then shows AuthDeduplicateDialog over a bare activity and clicks the
 * negative button of the newest AlertDialog. It waits for the dialog's callback and checks that it
 * got no exception and that the model now has an anonymous user.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthDeduplicateDialogTest {

	ZhiyueModel model;
	Activity activity;

	@Before
	public void setUp() throws Exception {
		model = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel();
		// The login has to come first, so that the negative button has an account to log out of.
		model.login("13800000001", "123456", null, false, true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void loggingOutOfTheCurrentAccountMakesTheUserAnonymous() {
		AtomicReference<Exception> done = new AtomicReference<Exception>();
		// A one-element array lets the lambda set a flag, because a local boolean captured by a
		// lambda must be effectively final.
		boolean[] called = new boolean[1];
		new AuthDeduplicateDialog(activity).show(true, 2, (startup, e) -> {
			called[0] = true;
			done.set(e);
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The callback can fire after performClick returns, so the test runs the app until the
		// flag is set before it asserts.
		AppRunner.idleUntil(() -> called[0]);

		assertNull(done.get());
		assertTrue(model.isUserAnonymous());
	}
}

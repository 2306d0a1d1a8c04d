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
		model.appStartup(null, true, false, true);
		login = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
	}

	void logIn(String account, String password) {
		((EditText) login.findViewById(R.id.vip_login_account)).setText(account);
		((EditText) login.findViewById(R.id.vip_login_password)).setText(password);
		login.findViewById(R.id.vip_login_button).performClick();
	}

	@Test
	public void theRightPasswordMakesTheServersUserTheAppsUser() {
		assertTrue(model.isUserAnonymous());
		logIn("13800000001", "123456");
		AppRunner.idleUntil(login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("张三", model.getUser().getName());
		assertFalse(model.isUserAnonymous());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		logIn("13800000001", "000000");
		AppRunner.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertTrue(model.isUserAnonymous());
	}
}

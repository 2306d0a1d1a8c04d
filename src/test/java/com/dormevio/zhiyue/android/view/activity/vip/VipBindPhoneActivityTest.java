/*
 * Binds a phone to a logged-in account through VipBindPhoneActivity. sendCode asks the server to
 * send a code to PHONE, then reads it from the server state's "sms", where sending stores it under
 * the phone number. The right code opens the password form, and finishing returns the phone as the
 * result and saves phone and password on the server's fourth user. A wrong code, a code the server
 * no longer holds and two different passwords are each refused.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipBindPhoneActivityTest {

	/**
	 * The phone to be bound; the fourth user has no phone before the test.
	 */
	static final String PHONE = "13900000003";

	ZhiyueModel model;
	Activity profile;
	Activity bind;

	@Before
	public void setUp() throws Exception {
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		model = application.getZhiyueModel();
		// Logs in through the model, without a login screen.
		model.login("赵六", "112233", null, false, true);
		profile = Robolectric.buildActivity(Activity.class).setup().get();
		VipBindPhoneActivity.startForResult(profile, 100, "", "bind");
		bind = AppRunner.next(profile);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	// the code the server "sent" to the phone
	String sendCode() {
		type(bind, R.id.phone_num_new, PHONE);
		bind.findViewById(R.id.lay_verify_send).performClick();
		// The wait view appears once the code has been sent.
		AppRunner.idleUntil(() -> bind.findViewById(R.id.lay_verify_wait).getVisibility() == View.VISIBLE);
		// Six digits, as the server formats the code with %06d.
		return TestZhiyueApplication.server.state().path("sms").path(PHONE).path("code").asText();
	}

	@Test
	public void theRightCodeAndAPasswordBindThePhone() {
		type(bind, R.id.input_verify_code, sendCode());
		bind.findViewById(R.id.btn_phone_verify).performClick();
		AppRunner.idleUntil(() -> bind.findViewById(R.id.vip_reset_password_manager).getVisibility() == View.VISIBLE);
		type(bind, R.id.input_reset_password, "445566");
		type(bind, R.id.input_reset_password_confirm, "445566");
		bind.findViewById(R.id.btn_finish).performClick();
		// Finishing needs the server's answer, hence the wait.
		AppRunner.idleUntil(bind::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals(PHONE, shadowOf(bind).getResultIntent().getStringExtra(VipStepsActivity.PHONE_NUM));
		assertEquals(PHONE, model.getUser().getPhone());
		// users index 3 is the logged-in user, where the server stored the phone and password.
		JsonNode user = TestZhiyueApplication.server.state().path("users").get(3);
		assertEquals(PHONE, user.path("phone").asText());
		assertEquals("445566", user.path("password").asText());
	}

	@Test
	public void aWrongCodeIsRefused() {
		String code = sendCode();
		// Any code other than the one sent: 000000, or 111111 when 000000 was sent.
		type(bind, R.id.input_verify_code, code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.btn_phone_verify).performClick();

		AppRunner.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, bind.findViewById(R.id.vip_reset_password_manager).getVisibility());
		// The server did not bind the phone.
		assertFalse(TestZhiyueApplication.server.state().path("users").get(3).has("phone"));

		// nor the code sent, once the server holds it no longer
		((ObjectNode) TestZhiyueApplication.server.state().path("sms")).remove(PHONE);
		// Cleared so the wait below needs a new toast rather than matching the one already shown.
		ShadowToast.reset();
		type(bind, R.id.input_verify_code, code);
		bind.findViewById(R.id.btn_phone_verify).performClick();
		AppRunner.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, bind.findViewById(R.id.vip_reset_password_manager).getVisibility());
	}

	@Test
	public void twoDifferentPasswordsAreRefused() {
		type(bind, R.id.input_verify_code, sendCode());
		bind.findViewById(R.id.btn_phone_verify).performClick();
		AppRunner.idleUntil(() -> bind.findViewById(R.id.vip_reset_password_manager).getVisibility() == View.VISIBLE);
		type(bind, R.id.input_reset_password, "445566");
		type(bind, R.id.input_reset_password_confirm, "445567");
		bind.findViewById(R.id.btn_finish).performClick();

		// Checked right after the click with no waiting, because the activity catches the mismatch
		// before sending any request.
		assertEquals("两次输入的密码不一致", ((TextView) bind.findViewById(R.id.text_reset_password_hint)).getText().toString());
		assertFalse(bind.isFinishing());
	}
}

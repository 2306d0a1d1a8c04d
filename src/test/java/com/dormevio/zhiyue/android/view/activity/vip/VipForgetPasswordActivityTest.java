/*
 * Takes VipForgetPasswordActivity through a reset for the account with phone 13800000002. The test
 * requests a code, reads it from the server state's "sms", verifies it, types the new password
 * twice and finishes. The server's second user must then hold the new password.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipForgetPasswordActivityTest {

	@Test
	public void theSmsCodeLetsANewPasswordBeSet() {
		Activity forget = Robolectric.buildActivity(VipForgetPasswordActivity.class).setup().get();
		((TextView) forget.findViewById(R.id.phone_num_new)).setText("13800000002");
		forget.findViewById(R.id.lay_verify_send).performClick();
		AppRunner.idleUntil(() -> forget.findViewById(R.id.lay_verify_wait).getVisibility() == View.VISIBLE);
		// The code the server stored for this phone when sending it.
		String code = TestZhiyueApplication.server.state().path("sms").path("13800000002").path("code").asText();

		((TextView) forget.findViewById(R.id.input_verify_code)).setText(code);
		forget.findViewById(R.id.btn_phone_verify).performClick();
		AppRunner.idleUntil(() -> forget.findViewById(R.id.vip_reset_password_manager).getVisibility() == View.VISIBLE);
		((TextView) forget.findViewById(R.id.input_reset_password)).setText("999000");
		((TextView) forget.findViewById(R.id.input_reset_password_confirm)).setText("999000");
		forget.findViewById(R.id.btn_finish).performClick();
		// Finishing follows the server's answer, hence the wait.
		AppRunner.idleUntil(forget::isFinishing);

		// The reset reached the server's second user, the account with this phone.
		assertEquals("999000", TestZhiyueApplication.server.state().path("users").get(1).path("password").asText());
	}
}

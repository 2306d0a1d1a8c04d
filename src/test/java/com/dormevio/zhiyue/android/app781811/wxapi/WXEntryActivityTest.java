/*
 * Checks that the WeChat entry activity, started with an intent whose extras hold a serialized
 * SendAuth response, stores that response's token in the app's user manager and finishes at once.
 * The token is read back by reflection from the private field weiXinToken, so renaming that field
 * breaks this test without any compile error.
 */
package com.dormevio.zhiyue.android.app781811.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.tencent.mm.sdk.openapi.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void anAuthResponsesTokenIsStored() {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.token = "wx-token-1";
		Bundle bundle = new Bundle();
		// toBundle writes the response into the bundle, and the bundle becomes the intent's
		// extras, which is where the activity reads it from.
		resp.toBundle(bundle);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);

		// setup runs create, start and resume, so the response is handled before the assertions
		// run.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();

		assertTrue(entry.isFinishing());
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		assertEquals("wx-token-1", ReflectionHelpers.getField(application.getZhiyueModel().getUserManager(), "weiXinToken"));
	}
}

/*
 * Checks that the host the test server names ends up both in ZhiyueUrl.host and in the user
 * settings. It sets the fake server's "host" state, runs a HostLoaderTask on the application's
 * model, waits until the static host changes, then compares the static host with the stored one.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import static org.junit.Assert.assertEquals;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostLoaderTaskTest {

	@Test
	public void theHostTheServerNamesIsStoredAndUsed() {
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		TestZhiyueApplication.server.state().put("host", "localhost:" + TestZhiyueApplication.server.address().split(":")[1]);

		new HostLoaderTask(application.getZhiyueModel()).load(application);
		// The test does not treat load as finished when it returns; it polls until the static host
		// takes the new value.
		AppRunner.idleUntil(() -> ZhiyueUrl.host.startsWith("localhost"));
		assertEquals(ZhiyueUrl.host, application.getUserSettings().getHost());
	}
}

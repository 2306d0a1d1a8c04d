/*
 * Checks how push client ids reach the server. A Getui id is committed at most once in six hours
 * unless the id changes, and a Baidu bind result is sent as its channel and user joined. Each
 * check reads the tokens the server has recorded, waiting for the expected count to appear.
 */
package com.dormevio.zhiyue.android.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the push client ids of Getui and Baidu go to the server */
@RunWith(RobolectricTestRunner.class)
public class MessageBroadcastReceiverTest {

	ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();

	/**
	 * After sending the broadcast to this package, the method waits until the AsyncTask pool is
	 * idle. That way a call that uploads nothing can be checked right after it returns, with no
	 * count to wait for.
	 */
	void getuiClientId(String cid) {
		application.sendBroadcast(new Intent("com.igexin.sdk.action.zhiyue781811").setPackage(application.getPackageName())
				.putExtra("action", 10002).putExtra("clientid", cid));
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		AppRunner.idleUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
	}

	static JsonNode tokens() {
		return TestZhiyueApplication.server.state().path("tokens");
	}

	@Test
	public void aGetuiClientIdGoesToTheServerOnceInSixHoursUnlessItChanges() {
		getuiClientId("getui-cid-0000000001");
		AppRunner.idleUntil(() -> tokens().size() == 1);
		assertEquals("getui-cid-0000000001", tokens().get(0).path("token").asText());

		// Same id within six hours: the count stays at 1.
		getuiClientId("getui-cid-0000000001");
		assertEquals(1, tokens().size());
		// seven hours later it goes again
		application.getBaseUserSettings().setLastCidCommiteTime(System.currentTimeMillis() - 7 * 60 * 60 * 1000L);
		getuiClientId("getui-cid-0000000001");
		AppRunner.idleUntil(() -> tokens().size() == 2);

		// A changed id is sent at once, whatever the last commit time.
		getuiClientId("getui-cid-0000000002");
		AppRunner.idleUntil(() -> tokens().size() == 3);
		assertEquals("getui-cid-0000000002", tokens().get(2).path("token").asText());
	}

	@Test
	public void aBaiduBindSendsItsChannelAndUser() {
		application.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
				.setPackage(application.getPackageName()).putExtra("method", "method_bind").putExtra("error_msg", 0)
				.putExtra("app_id", "baidu-app").putExtra("user_id", "u77").putExtra("channel_id", "c88"));
		AppRunner.idleUntil(() -> tokens().size() == 1);

		// The token is the channel id, then "@**@", then the user id: c88 and u77 give
		// "c88@**@u77".
		assertEquals("c88@**@u77", tokens().get(0).path("token").asText());
		assertEquals("1", tokens().get(0).path("type").asText());
	}
}

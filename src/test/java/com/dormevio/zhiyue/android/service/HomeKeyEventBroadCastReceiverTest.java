/*
 * Checks that pressing home makes the app upload a usage log containing a suspend entry; the press
 * arrives as the system's close-dialogs broadcast with reason "homekey". The receiver's static
 * registration is cleared before each test so that it registers against this test's application.
 * suspendLogged scans the logs the server has received, and the test waits until it finds a
 * suspend line.
 */
package com.dormevio.zhiyue.android.service;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyEventBroadCastReceiverTest {

	ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// the receiver is registered once a process: an earlier test's application has it
		Field receiver = HomeKeyEventBroadCastReceiver.class.getDeclaredField("receiver");
		receiver.setAccessible(true);
		// Clearing the static field lets register run again for this application instead of
		// keeping the earlier one.
		receiver.set(null, null);
		HomeKeyEventBroadCastReceiver.register(application);
	}

	static boolean suspendLogged() {
		for (JsonNode log : TestZhiyueApplication.server.state().path("logs")) {
			// a line of the log: time, type (app: 1), action (suspend: 3), ...
			for (String line : log.path("lines").asText().split("\n")) {
				// For example, "1417500000,1,3,..." matches, while a line with any other type or
				// action in those fields does not.
				if (line.matches("\\d+,1,3,.*")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theHomeKeyUploadsTheUsageLog() {
		// A resumed activity is in place before the home broadcast arrives, so the app is in the
		// foreground when it is pressed.
		Robolectric.buildActivity(Activity.class).setup();
		application.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));

		AppRunner.idleUntil(HomeKeyEventBroadCastReceiverTest::suspendLogged);
	}
}

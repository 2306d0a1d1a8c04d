package com.dormevio.zhiyue.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.view.activity.SplashActivity;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the app from its launcher, SplashActivity, against
 * the server stand-in, follows each activity it starts and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("server stand-in at " + TestZhiyueApplication.server.address());
		// At most 10 screens are followed, so activities that keep starting each other still end
		// the run.
		for (int i = 0; i < 10; i++) {
			// what the screen loads in the background is shown once it is there
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			AppRunner.idleUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
			System.out.println(AppRunner.screen(activity));
			Intent next = shadowOf(activity).getNextStartedActivity();
			// This waits up to 100 steps of 100 ms of looper time (10 s), stopping early once the
			// activity finishes. The 50 ms sleep gives background threads real time.
			for (int wait = 0; wait < 100 && next == null && !activity.isFinishing(); wait++) {
				AppRunner.pass(Duration.ofMillis(100));
				sleep();
				next = shadowOf(activity).getNextStartedActivity();
			}
			// No activity was started: the app stays on this screen and the run ends.
			if (next == null) {
				break;
			}
			activity = AppRunner.start(next);
		}
	}

	static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}

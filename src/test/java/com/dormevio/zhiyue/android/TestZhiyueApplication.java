package com.dormevio.zhiyue.android;

import com.dormevio.zhiyue.android.utils.UserSettings;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.TestLifecycleApplication;

import standin.ZhiyueServer;

/**
 * The app as the tests run it: a fresh server stand-in for each test, and the host setting
 * pointing at it before the app starts. A test ends once the background tasks it started
 * are done, so none of them lands in the next.
 */
public class TestZhiyueApplication extends ZhiyueApplication implements TestLifecycleApplication {

	public static ZhiyueServer server;

	@Override
	public void onCreate() {
		// The previous test's server is stopped before a fresh one starts.
		if (server != null) {
			server.stop();
		}
		try {
			server = ZhiyueServer.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The host is written before super.onCreate, so the app's first request already goes to
		// this server.
		new UserSettings(this, "zhiyue").setHost(server.address());
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		// the new message checker of this test's app checks no more
		stopNewMessageChecker();
		// nor does a conversation it left open fetch its new messages
		setChattingWith(null, null);
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// This waits until the pool has no running or queued task.
		AppRunner.idleUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
	}
}

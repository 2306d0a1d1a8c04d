package com.dormevio.zhiyue.android;

import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.ZhiyueServer;

/**
 * The app as the tests run it: a fresh server stand-in for each test, and the host setting
 * pointing at it before the app starts.
 */
public class TestZhiyueApplication extends ZhiyueApplication {

	public static ZhiyueServer server;

	@Override
	public void onCreate() {
		if (server != null) {
			server.stop();
		}
		try {
			server = ZhiyueServer.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		new UserSettings(this, "zhiyue").setHost(server.address());
		super.onCreate();
	}
}

/*
 * Tests cold starts through the splash activity. The splash reaches the main activity with the
 * server's columns in use. When the server is gone, it falls back to the columns stored by an
 * earlier start-up. On the next start it shows the splash ad kept by the first one. coldStart
 * builds the splash and returns the next activity it starts.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * These are the column ids the server's start-up data puts in use, in order; the model test
	 * expects the same list.
	 */
	static final List<String> SERVER_COLUMNS = List.of("101", "102", "1004", "100", "1003", "1013");

	ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();

	List<String> clipsInUse() {
		List<String> ids = new ArrayList<String>();
		for (ClipMeta clip : application.getZhiyueModel().getAppClips().dumpList()) {
			ids.add(clip.getId());
		}
		return ids;
	}

	Activity coldStart() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return AppRunner.next(splash);
	}

	@Test
	public void coldStartReachesTheMainActivityWithTheServersClips() {
		assertTrue(coldStart() instanceof MainFrameActivity);
		assertEquals(SERVER_COLUMNS, clipsInUse());
	}

	@Test
	public void whenStartupFailsTheClipsStoredOnTheLastRunAreUsed() throws Exception {
		// the last run's start-up stored its columns
		application.getZhiyueModel().appStartup(null, true, false, true);
		TestZhiyueApplication.server.stop();

		assertTrue(coldStart() instanceof MainFrameActivity);
		assertEquals(SERVER_COLUMNS, clipsInUse());
	}

	@Test
	public void theSplashAdOfTheLastStartShowsOnTheNext() {
		coldStart();
		// the first start kept the ad image; the next one shows it before the main activity
		AppRunner.idleUntil(() -> new File(SplashAdActivityTest.cachedImage(application)).exists());
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The second splash starts the ad activity for a result, and the ad's intent names the
		// image splash1.
		Intent ad = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(SplashAdActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("splash1", SplashAdActivity.getImageId(ad));
	}
}

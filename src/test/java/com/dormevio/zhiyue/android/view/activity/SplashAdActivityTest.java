/*
 * Checks that the splash ad activity shows only when its image is already in the local image
 * cache. The test builds the image URL from the display width the same way the splash does,
 * fetches that image to a local file first, and counts the shows recorded in the test server's
 * state. In the cached case it expects one impression of type splash and a finish after the
 * three-second show time. In the uncached case it expects an immediate finish with no report.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

	ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();

	/** the ad image of the seed's resources (640x1136), as the splash asks for it */
	static String adUrl(ZhiyueApplication application) {
		// Scales the 640x1136 source to the display's pixel width, so the requested size, the URL
		// and the cache file name derived from it all match what the activity would ask for.
		ImageUtils.ImageDrawInfo info = ImageUtils.fixWidthOptimizeDrawInfoForStart(640, 1136,
				application.getSystemManager().getDisplayMetrics().widthPixels);
		return ZhiyueUrl.genImageUrl0("splash1", info.imageWidth, info.imageHeight);
	}

	static String cachedImage(ZhiyueApplication application) {
		return application.createScopedImageFetcher().getLocalFileName(adUrl(application));
	}

	Activity showAd() {
		Intent intent = new Intent(application, SplashAdActivity.class);
		intent.putExtra("imageid", "splash1");
		intent.putExtra("showTime", 3);
		return Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
	}

	int impressions() {
		return TestZhiyueApplication.server.state().path("shows").size();
	}

	@Test
	public void aCachedAdShowsForItsTimeAndIsReported() {
		application.createScopedImageFetcher().loadImageToLocal(adUrl(application));
		// Waits until the fetch has actually written the file, because the ad is only expected to
		// show when that cached file already exists at start.
		AppRunner.idleUntil(() -> new File(cachedImage(application)).exists());

		Activity ad = showAd();
		AppRunner.idleUntil(() -> impressions() == 1);
		assertEquals("splash", TestZhiyueApplication.server.state().path("shows").get(0).path("type").asText());
		assertFalse(ad.isFinishing());

		// The intent set showTime to 3, so three seconds of simulated time are expected to end the
		// ad.
		AppRunner.pass(Duration.ofSeconds(3));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void withNoCachedImageTheAdFinishesAtOnce() {
		// Nothing was fetched in this test, so the activity is expected to finish during setup and
		// report no impression to the server.
		assertTrue(showAd().isFinishing());
		assertEquals(0, impressions());
	}
}

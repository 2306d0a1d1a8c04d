/*
 * Checks ImgViewerActivity under Robolectric with two image URLs, starting at the first. The tests
 * cover the page counter, saving the shown image to the picture storage, the notice when no
 * storage is mounted, and that a start with no images closes the viewer.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImgViewerActivityTest {

	ZhiyueApplication application;
	Activity viewer;
	/**
	 * Two image URLs; the second is the one saved below.
	 */
	List<String> urls = List.of(ZhiyueUrl.genImageUrl0("avatar1", 320, 0), ZhiyueUrl.genImageUrl0("avatar2", 320, 0));

	@Before
	public void setUp() {
		application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ImgViewerActivityFactory.start(from, urls, 0, null, null, null, false);
		viewer = AppRunner.next(from);
	}

	String current() {
		return ((TextView) viewer.findViewById(R.id.num_current)).getText().toString();
	}

	@Test
	public void aSwipeGoesToTheNextImageAndSaveCopiesItToThePictures() {
		// The counter is 1-based: image 1 of 2.
		assertEquals("1", current());
		assertEquals("2", ((TextView) viewer.findViewById(R.id.num_total)).getText().toString());
		((ViewPager) viewer.findViewById(R.id.pager_body)).setCurrentItem(2);
		// The counter now shows the second image, urls.get(1).
		assertEquals("2", current());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Saving copies the image's local file, so the test waits until that file has been
		// fetched.
		AppRunner.idleUntil(() -> application.createScopedImageFetcher().hasLocalImage(urls.get(1)));
		viewer.findViewById(R.id.btn_footer_0).performClick();

		// One file in the save directory, of the same length as the local copy of the second
		// image.
		File[] saved = application.getAppContext().getImageSaveStorage().getDir().listFiles();
		assertEquals(1, saved.length);
		assertEquals(new File(application.getArticleContentTransform().getLocalImageFileName(urls.get(1))).length(),
				saved[0].length());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
	}

	@Test
	public void withoutStorageNothingIsSaved() {
		// With storage removed, the save button only shows a notice.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		viewer.findViewById(R.id.btn_footer_0).performClick();

		assertEquals("没检查到存储卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutImagesTheViewerCloses() {
		// The intent carries no URLs, so setup ends with the viewer already finishing.
		Activity empty = Robolectric.buildActivity(ImgViewerActivity.class, new Intent(application, ImgViewerActivity.class))
				.setup().get();

		assertTrue(empty.isFinishing());
	}
}

/*
 * Tests the in-app browser started for a result on the server's bind page. Ordinary links load in
 * its web view with the app's extra headers, and the app's auth url ends it with the
 * duplicate-account result. A page's file input is answered with the picture chosen through the
 * album. The WebViewClient and WebChromeClient are called directly through the Robolectric web
 * view shadow, not from a real page.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.sub.img.album.AlbumActivity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InternalBrowserTest {

	Activity from;
	Activity browser;
	ShadowWebView web;

	@Before
	public void setUp() {
		from = Robolectric.buildActivity(Activity.class).setup().get();
		// The url points at the test server, so loading it needs no outside network.
		InternalBrowserFactory.startForResult(from, "绑定", "http://" + TestZhiyueApplication.server.address()
				+ "/sns/bind/qqweibo", 2, true);
		browser = AppRunner.next(from);
		web = shadowOf((WebView) browser.findViewById(R.id.inter_web));
	}

	@Test
	public void pagesAreLoadedWithTheAppsHeaders() {
		// The override loads the link through the web view with the app's header map, so both the
		// url and the headers show on the shadow, and the browser stays open.
		web.getWebViewClient().shouldOverrideUrlLoading(null, "http://news.example/park");

		assertEquals("http://news.example/park", web.getLastLoadedUrl());
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		assertEquals(application.getWebviewHeader(), web.getLastAdditionalHttpHeaders());
		assertTrue(!browser.isFinishing());
	}

	@Test
	public void theAuthUrlOfAnAccountBoundElsewhereEndsTheBrowserWithThatResult() {
		// Reaching the auth url finishes the browser with RESULT_AUTH_DUPLICATE as its result
		// code.
		web.getWebViewClient().shouldOverrideUrlLoading(null, ZhiyueUrl.auth1());

		assertTrue(browser.isFinishing());
		assertEquals(InternalBrowser.RESULT_AUTH_DUPLICATE, shadowOf(browser).getResultCode());
	}

	@Test
	public void aPagesFileInputGetsThePictureChosenInTheAlbum() {
		// A one-slot array lets the callback lambda hand its chosen uris out to the test.
		Uri[][] chosen = new Uri[1][];
		web.getWebChromeClient().onShowFileChooser(null, files -> chosen[0] = files, null);
		// Item 1 of the chooser dialog starts the album activity, whose intent is read back just
		// below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File picture = new File(browser.getCacheDir(), "park.jpg");
		// The album's result, one image draft for the file, is fed back to the browser, which
		// passes that file's uri to the page's callback.
		shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivity(), Activity.RESULT_OK,
				AlbumActivity.buildResult(List.of(new ImageDraftImpl(picture.getPath(), 0, true, 40, 30))));

		assertEquals(Uri.fromFile(picture), chosen[0][0]);
	}
}

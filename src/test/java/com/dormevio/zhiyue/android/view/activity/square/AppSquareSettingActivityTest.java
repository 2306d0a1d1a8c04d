/*
 * Checks the app square's settings after an app startup through the model: picking a font size,
 * sending feedback, clearing the cache while a log file survives, and opening the share sheet.
 * Preferences are tapped by key through the screen's root adapter, and dialogs are read from
 * Robolectric's latest dialog.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppSquareSettingActivityTest {

	ZhiyueApplication application;
	AppSquareSettingActivity settings;

	@Before
	public void setUp() throws Exception {
		application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		application.getZhiyueModel().appStartup(null, true, false, true);
		settings = Robolectric.buildActivity(AppSquareSettingActivity.class).setup().get();
	}

	// taps the preference with the key, as in the list
	void tap(String key) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		ListAdapter items = screen.getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (key.equals(((android.preference.Preference) items.getItem(i)).getKey())) {
				screen.onItemClick(settings.getListView(), null, i, i);
				return;
			}
		}
		// A key not in the list fails the test rather than doing nothing.
		throw new AssertionError("no preference " + key);
	}

	@Test
	public void aFontSizeChosenIsTheUserSettingsFontSize() {
		tap("font_size");
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 2 is the third size in the list, which the test expects to set the large font
		// script.
		shadowOf(choice).clickOnItem(2);
		// the list posts its dialog's dismissal to a view that Robolectric does not run: done here
		choice.dismiss();
		// Running the main looper's queue lets the work posted by the choice finish before the
		// setting is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("javascript:fontLarge();", application.getUserSettings().getArticleFontSize());
	}

	@Test
	public void feedbackReachesTheServer() {
		tap("feedback");
		Activity feedback = AppRunner.next(settings);
		((EditText) feedback.findViewById(R.id.feedback_text)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.btn_header_right_0).performClick();
		// Sending finishes the feedback page, and only after that is the server read.
		AppRunner.idleUntil(feedback::isFinishing);

		JsonNode sent = TestZhiyueApplication.server.state().path("feedbacks").get(0);
		assertEquals("希望增加夜间模式", sent.path("content").asText());
	}

	@Test
	public void clearingTheCacheKeepsTheUnsentLog() throws Exception {
		File cache = application.getSystemManager().getAppCacheDir();
		File image = new File(cache, ".images/a");
		File log = new File(cache, "log/b");
		// One file goes under the cache's image folder and one under its log folder, 2048 bytes
		// each, so the cache is not empty.
		for (File file : new File[] { image, log }) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new byte[2048]);
		}
		// Built again so that its summary counts the files just written; the activity from setUp
		// was built before they existed.
		settings = Robolectric.buildActivity(AppSquareSettingActivity.class).setup().get();
		assertTrue(settings.findPreference("clear_cache").getSummary().toString().startsWith("当前缓存："));

		tap("clear_cache");
		// The toast shown after clearing marks the clearing as done.
		AppRunner.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertFalse(image.exists());
		// Only the image is removed; the log file stays.
		assertTrue(log.exists());
	}

	@Test
	public void sharingTheAppOpensTheShareSheet() {
		tap("share_app");
		Dialog sheet = ShadowDialog.getLatestDialog();

		// The sheet is found as the latest dialog and carries its own title view.
		assertEquals("分享应用", ((TextView) sheet.findViewById(R.id.text_share_title)).getText().toString());
	}
}

/*
 * Checks the settings screen as a logged-in account. It covers a switch that changes the user
 * settings at once, a notice switch that is stored locally and then sent to the server, and the
 * header button that opens the about page. Preferences are tapped through the screen's root
 * adapter, as a list click would tap them.
 */
package com.dormevio.zhiyue.android.view.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	ZhiyueApplication application;
	SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		application.getZhiyueModel().login("13800000001", "123456", null, false, true);
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Finds the preference with this key among the root adapter's items and clicks its position. A
	 * key that isn't listed fails the test instead of doing nothing.
	 */
	void tap(String key) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		ListAdapter items = screen.getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (key.equals(((Preference) items.getItem(i)).getKey())) {
				screen.onItemClick(settings.getListView(), null, i, i);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	@Test
	public void wifiDownloadReachesTheUserSettings() {
		assertFalse(application.getUserSettings().isGetMoreByWifi());
		tap("enable_wifi_auto_download");

		assertTrue(application.getUserSettings().isGetMoreByWifi());
	}

	@Test
	public void aNoticeSwitchIsKeptAndSentToTheServer() {
		tap("notification");
		Activity notices = AppRunner.next(settings);
		// The sixth child of the notice settings is the switch the test reads as sound for notice
		// type 1.
		CheckBox sound = (CheckBox) ((android.view.ViewGroup) notices.findViewById(R.id.notice_settings)).getChildAt(5);
		sound.performClick();

		// The local setting changes at once; the server's copy arrives later, so it is waited for.
		assertFalse(application.getUserSettings().getBoolNoticeSetting("1", "sound"));
		AppRunner.idleUntil(() -> TestZhiyueApplication.server.state().path("settings").path("1").has("sound"));
		// The server stores the switched-off value as the string 0.
		assertEquals("0", TestZhiyueApplication.server.state().path("settings").path("1").path("sound").asText());
	}

	@Test
	public void theHeadersRightButtonOpensAbout() {
		settings.findViewById(R.id.btn_header_right_0).performClick();

		assertEquals(AboutActivity.class, AppRunner.next(settings).getClass());
	}
}

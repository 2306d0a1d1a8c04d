/*
 * Exercises the manual update check against the fake server. Each test sets the server's latest
 * version and optional minimum with serverHas, runs check, and reads texts from the resulting
 * dialog. Outcomes covered are no update, an optional offer, a forced update whose cancel finishes
 * the activity, and a download handed to the installer.
 */
package com.dormevio.zhiyue.android.view.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateControllerTest {

	ZhiyueApplication application;
	Activity activity;

	@Before
	public void setUp() {
		application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	// the server's latest version; the app is 1.0
	void serverHas(String version, String minVer) {
		// putObject replaces any earlier "version" node, so each call describes the server's
		// latest release afresh.
		ObjectNode latest = TestZhiyueApplication.server.state().putObject("version");
		latest.put("version", version).put("desc", "修复了一些问题");
		if (minVer != null) {
			latest.put("minVer", minVer);
		}
	}

	// checks by hand, and returns the dialog that tells the outcome
	Dialog check() {
		new UpdateController(application, activity, application.getSystemManager().getDownloadDir().toString())
				.execute(application.getUserSettings(), true);
		// The progress dialog shown while checking is skipped; waiting only for a non-null dialog
		// could return it instead of the outcome.
		AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void theSameVersionIsNoNewVersion() {
		assertEquals("已是最新版本", text(check(), R.id.title));
	}

	@Test
	public void aNewerVersionIsOfferedForNowOrLater() {
		serverHas("1.2", null);
		Dialog offer = check();

		assertEquals("检测到新版本 （版本号 1.2）", text(offer, R.id.title));
		assertEquals("以后再说", text(offer, R.id.text_cancel));
	}

	@Test
	public void aVersionWithASuffixIsComparedByItsNumbers() {
		serverHas("1.2-beta", null);

		// The title keeps the suffix as given; 1.2 is still above 1.0.
		assertEquals("检测到新版本 （版本号 1.2-beta）", text(check(), R.id.title));
	}

	@Test
	public void aVersionBelowTheServersMinimumMustUpdateOrQuit() {
		// A minimum of 2.0 is above the app's 1.0, so the update is forced.
		serverHas("2.1", "2.0");
		Dialog force = check();

		assertEquals("当前版本已停止使用，请更新后继续", text(force, R.id.title));
		force.findViewById(R.id.cancel).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aMinimumTheAppIsAboveDoesNotForce() {
		// A minimum of 0.9 is below 1.0, so the offer keeps its "later" choice.
		serverHas("2.1", "0.9");

		assertEquals("以后再说", text(check(), R.id.text_cancel));
	}

	@Test
	public void updatingDownloadsThePackageAndHandsItToTheInstaller() {
		serverHas("1.2", null);
		check().findViewById(R.id.delete).performClick();

		Intent[] install = new Intent[1];
		// A one-slot array lets the lambda keep the intent. getNextStartedActivity removes it from
		// the queue, so a second call could not return the same intent.
		AppRunner.idleUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The file name carries the offered version: "1.2" gives "zhiyue-1.2.apk".
		assertEquals("zhiyue-1.2.apk", apk.getName());
		assertTrue(apk.length() > 0);
	}
}

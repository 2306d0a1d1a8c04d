/*
 * Logs in, runs the app startup and opens the profile of user "2" through UserInfoActivityFactory
 * from a bare activity. It waits until the description and the shop row are shown. The tests read
 * the rendered screen and toggle the forbid button, and they check both the server's block list
 * and the result code the profile returns when it finishes.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	Activity profile;

	@Before
	public void setUp() throws Exception {
		ArticleActivityTest.logIn();
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().appStartup(null, true, false, true);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		UserInfoActivityFactory.start(from, "2", "avatar2", "李四", false);
		// The profile is the activity that the bare one started, not one built directly.
		profile = AppRunner.next(from);
		// The description and the shop row load separately, so the wait needs both before any test
		// reads the screen.
		AppRunner.idleUntil(() -> text(R.id.user_desc).length() > 0 && profile.findViewById(R.id.lay_user_shop).isShown());
	}

	/**
	 * The text is trimmed, so a view that holds only whitespace counts as empty in the wait above.
	 */
	String text(int id) {
		return ((TextView) profile.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void theProfileShowsTheUserAndTheirShops() {
		String screen = AppRunner.screen(profile);
		assertTrue(screen, screen.startsWith("UserInfoActivity") && screen.contains("李四") && screen.contains("城南区")
				&& screen.contains("小区:") && screen.contains("幸福小区") && screen.contains("喜欢爬山和美食")
				&& screen.contains("李四的小吃店"));
	}

	@Test
	public void blockingAndUnblockingReachTheServerAndTheResultSaysTheBlockChanged() {
		Button forbid = profile.findViewById(R.id.forbid);
		forbid.performClick();
		// The label changes to "取消屏蔽" only once the block has gone through, which is why the
		// server state is read after this wait.
		AppRunner.idleUntil(() -> forbid.getText().toString().equals("取消屏蔽"));
		// users[0] on the server is the logged-in account, and its blocks list now holds user "2".
		assertEquals("2", TestZhiyueApplication.server.state().path("users").get(0).path("blocks").get(0).asText());

		profile.finish();
		// After a single block, the profile returns MODIFIED_BLOCK_STAT as its result code.
		assertEquals(UserInfoActivity.MODIFIED_BLOCK_STAT, shadowOf(profile).getResultCode());
	}

	@Test
	public void unblockingGoesBackToUnblocked() {
		Button forbid = profile.findViewById(R.id.forbid);
		forbid.performClick();
		AppRunner.idleUntil(() -> forbid.getText().toString().equals("取消屏蔽"));
		forbid.performClick();
		// The second click waits for the label to turn back to "屏蔽" before the server is checked.
		AppRunner.idleUntil(() -> forbid.getText().toString().equals("屏蔽"));

		assertEquals(0, TestZhiyueApplication.server.state().path("users").get(0).path("blocks").size());
		profile.finish();
		// Block followed by unblock leaves the result at RESULT_CANCELED, unlike the single block
		// above.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(profile).getResultCode());
	}
}

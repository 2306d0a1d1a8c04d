package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.SearchResultActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityControllerTest {

	ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
	Activity activity;
	ListView list;

	/** the more page of the app the server describes now */
	void openMorePage() throws Exception {
		application.getZhiyueModel().appStartup(null, true, false, true);
		application.getZhiyueModel().checkAndUpdateAppClips(false, true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.nav_fix_more);
		MoreActivityController more = new MoreActivityController(activity,
				(ViewGroup) activity.findViewById(android.R.id.content));
		assertTrue(more.onCreate(null, null));
		list = activity.findViewById(R.id.dt);
	}

	View row(String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.desc)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void theSearchRowOpensTheSearch() throws Exception {
		openMorePage();
		assertEquals(1, list.getAdapter().getCount());
		row("搜索").performClick();
		assertTrue(AppRunner.next(activity) instanceof SearchResultActivity);
	}

	@Test
	public void onlyAnAdminGetsToPublish() throws Exception {
		TestZhiyueApplication.server.state().withArray("columns").addObject().put("id", "1015").put("name", "发布")
				.put("type", 15).put("hpos", 12);
		ArticleActivityTest.logIn();
		openMorePage();
		row("发布").performClick();
		AppRunner.idleUntil(() -> "用户无权限".equals(ShadowToast.getTextOfLatestToast()));

		((ObjectNode) TestZhiyueApplication.server.state().withArray("users").get(0)).put("role", 1);
		ArticleActivityTest.logIn();
		row("发布").performClick();
		Intent[] publish = new Intent[1];
		AppRunner.idleUntil(() -> (publish[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals("com.dormevio.zhiyue.android.view.activity.admin.PublishActivity",
				publish[0].getComponent().getClassName());
	}
}

/*
 * Checks the fixed-navigation more page, and the publishing it leads to, against a test server
 * whose JSON state the tests edit directly. openMorePage has the model start the app and refresh
 * its columns, then builds MoreActivityController over a bare activity holding the more-page
 * layout, so the rows follow the columns the server state holds at that moment. Tests click rows
 * found by their label, check which screen was started, and count articles in the server state to
 * see what a publish sent. The last test reaches the publish screen from an article's menu dialog
 * and edits an existing article.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.SearchResultActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivityTest;
import com.dormevio.zhiyue.android.view.activity.community.MoreDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityControllerTest {

	/**
	 * The Robolectric application, cast to the app's class so the tests can reach its model.
	 */
	ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
	/**
	 * Set by openMorePage, or built directly in the edit test; new screens are started from it.
	 */
	Activity activity;
	/**
	 * The more page's list, looked up after the controller has been created.
	 */
	ListView list;

	/** the more page of the app the server describes now */
	void openMorePage() throws Exception {
		// Startup and the column refresh run first, so the model holds the server's current
		// columns when the controller is built.
		application.getZhiyueModel().appStartup(null, true, false, true);
		application.getZhiyueModel().checkAndUpdateAppClips(false, true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The layout is set before the controller is created, because the controller is given the
		// activity's content view and the list is then looked up inside it.
		activity.setContentView(R.layout.nav_fix_more);
		MoreActivityController more = new MoreActivityController(activity,
				(ViewGroup) activity.findViewById(android.R.id.content));
		// The test fails unless onCreate reports true.
		assertTrue(more.onCreate(null, null));
		list = activity.findViewById(R.id.dt);
	}

	/**
	 * Builds each row from the adapter and returns the first one whose desc text equals name. The
	 * test fails when no row matches.
	 */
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
		// With only the seeded columns, the search row is the sole row, so the count is 1.
		assertEquals(1, list.getAdapter().getCount());
		row("搜索").performClick();
		assertTrue(AppRunner.next(activity) instanceof SearchResultActivity);
	}

	@Test
	public void onlyAnAdminGetsToPublish() throws Exception {
		// Adds a column of type 15 with id 1015 and hpos 12 to the server's columns, so the more
		// page gains a publish row.
		TestZhiyueApplication.server.state().withArray("columns").addObject().put("id", "1015").put("name", "发布")
				.put("type", 15).put("hpos", 12);
		// Logs in through the article test's helper. The first server user, who has not been given
		// role 1 yet, is refused when publishing.
		ArticleActivityTest.logIn();
		openMorePage();
		row("发布").performClick();
		// The permission check answers asynchronously, so the test waits for the no-permission
		// toast.
		AppRunner.idleUntil(() -> "用户无权限".equals(ShadowToast.getTextOfLatestToast()));

		((ObjectNode) TestZhiyueApplication.server.state().withArray("users").get(0)).put("role", 1);
		ArticleActivityTest.logIn();
		row("发布").performClick();
		Intent[] publish = new Intent[1];
		// The started intent appears only after an asynchronous check, so it is polled for. The
		// one-element array carries it out of the lambda.
		AppRunner.idleUntil(() -> (publish[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(PublishActivity.class.getName(), publish[0].getComponent().getClassName());
	}

	// the articles of the column on the server, by title
	int articles(String clipId, String title) {
		// Counts matches instead of finding one, so a duplicated article would show up as a number
		// above 1.
		int count = 0;
		for (JsonNode article : TestZhiyueApplication.server.state().withArray("articles")) {
			count += clipId.equals(article.path("clipId").asText()) && title.equals(article.path("title").asText()) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void anAdminPublishesAnArticleToTheColumnPicked() throws Exception {
		TestZhiyueApplication.server.state().withArray("columns").addObject().put("id", "1015").put("name", "发布")
				.put("type", 15).put("hpos", 12);
		((ObjectNode) TestZhiyueApplication.server.state().withArray("users").get(0)).put("role", 1);
		ArticleActivityTest.logIn();
		openMorePage();
		row("发布").performClick();
		PublishActivity publish = (PublishActivity) AppRunner.next(activity);
		((EditText) publish.findViewById(R.id.publish_text)).setText("夜市周五开张");
		Spinner clips = publish.findViewById(R.id.publish_clip);
		// Selects the spinner entry whose item equals the wanted column name. The checks below
		// expect the article in clip 102 and not in clip 101.
		for (int i = 0; i < clips.getAdapter().getCount(); i++) {
			if ("美食".equals(clips.getAdapter().getItem(i))) {
				clips.setSelection(i);
			}
		}
		// The right header button sends. A body without a title is refused with a toast and the
		// screen stays open.
		publish.findViewById(R.id.btn_header_right_0).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());

		((EditText) publish.findViewById(R.id.publish_title)).setText("新夜市");
		publish.findViewById(R.id.btn_header_right_0).performClick();
		// Publishing is asynchronous, and the screen finishes only after the send has gone
		// through.
		AppRunner.idleUntil(publish::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, articles("102", "新夜市"));
		assertEquals(0, articles("101", "新夜市"));
	}

	@Test
	public void theEditFromAnArticlesMenuChangesThatArticle() throws Exception {
		ArticleActivityTest.logIn();
		CommunityActivityTest.addMyPost();
		// The article count before editing, because an edit must change the existing article
		// rather than add a new one.
		int before = TestZhiyueApplication.server.state().withArray("articles").size();
		// Article 6002 comes from the model, and its item, clip, id and creator are passed to the
		// menu dialog.
		Article article = application.getZhiyueModel().getArticle("6002");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the menu of the author's post in its column, as ArticleActivityBase builds it for a page with its clip
		// (no page is opened with one yet): 编辑 comes after 举报
		new MoreDialog(activity, application.getZhiyueModel(), article.getItemId(), article.getClipId(), null,
				article.getId(), article.getCreater(), "", null, CardMetaAtom.ArticleType.COMMUNITY, null, null).show();
		// Clicking item 1 opens the publish screen for that same article.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		PublishActivity publish = (PublishActivity) AppRunner.next(activity);
		((EditText) publish.findViewById(R.id.publish_title)).setText("自行车借到了");
		((EditText) publish.findViewById(R.id.publish_text)).setText("谢谢大家");
		publish.findViewById(R.id.btn_header_right_0).performClick();

		AppRunner.idleUntil(publish::isFinishing);
		assertEquals(1, articles("1003", "自行车借到了"));
		// The edited title now sits in clip 1003, and the total number of articles is unchanged.
		assertEquals(before, TestZhiyueApplication.server.state().withArray("articles").size());
	}
}

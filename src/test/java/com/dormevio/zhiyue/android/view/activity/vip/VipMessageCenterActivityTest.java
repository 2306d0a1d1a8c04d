/*
 * Logs in and opens VipMessageCenterActivity from a bare activity. It waits until the rows for a
 * comment reply and a system message are both on the list. One test replies to the comment from
 * the centre and checks that the server stored the reply on article 6001. The other opens the
 * system message and checks the article screen it starts.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.message.Message;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VipMessageCenterActivityTest {

	Activity from;
	Activity centre;
	ListView list;

	@Before
	public void setUp() throws Exception {
		ArticleActivityTest.logIn();
		from = Robolectric.buildActivity(Activity.class).setup().get();
		VipMessageCenterActivity.start(from);
		centre = AppRunner.next(from);
		// The LoadMoreListView wraps the ListView, and row reads the ListView inside it.
		list = ((LoadMoreListView) centre.findViewById(R.id.message_list)).getRefreshableView();
		// The messages load asynchronously, so the tests start only when both rows are attached.
		AppRunner.idleUntil(() -> row("好，记得带水") != null && row("地铁二号线延长段今天试运行") != null);
	}

	/** the row of the message that says msg */
	View row(String msg) {
		// Only the child views that are attached are scanned. Each child maps to the adapter
		// position first-visible plus its child index, so a message scrolled out of view returns
		// null.
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof Message && msg.equals(((Message) item).getMsg())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theCentreListsACommentReplyThatIsAnsweredFromIt() {
		String screen = AppRunner.screen(centre);
		assertTrue(screen, screen.contains("李四") && screen.contains("好，记得带水")
				&& screen.contains("回复了你的评论：算我一个") && screen.contains("地铁二号线延长段今天试运行"));

		row("好，记得带水").performClick();
		// Item 0 of the row's dialog opens the reply box in the footer, filled with a "回复 李四："
		// prefix.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		View box = centre.findViewById(R.id.footer);
		assertEquals(View.VISIBLE, box.getVisibility());
		EditText text = box.findViewById(R.id.text);
		assertEquals("回复 李四：", text.getText().toString());
		text.append("一定带");
		box.findViewById(R.id.post_comment).performClick();

		// The reply is posted asynchronously. The test waits until article 6001 holds three
		// comments, and the new reply is the last one.
		AppRunner.idleUntil(() -> comments6001().size() == 3);
		JsonNode reply = comments6001().get(2);
		assertEquals("回复 李四：一定带", reply.path("text").asText());
		// The reply is stored under user id "1", the account logged in by setUp.
		assertEquals("1", reply.path("userId").asText());
	}

	@Test
	public void aSystemMessageOpensItsArticle() {
		row("地铁二号线延长段今天试运行").performClick();

		Activity article = AppRunner.next(centre);
		assertTrue(article instanceof ArticleActivity);
		assertTrue(AppRunner.screen(article).contains("地铁二号线延长段试运行"));
	}

	/**
	 * Returns the comments of the server's article "6001", or null when no article has that id.
	 */
	static JsonNode comments6001() {
		for (JsonNode article : TestZhiyueApplication.server.state().path("articles")) {
			if (article.path("id").asText().equals("6001")) {
				return article.path("comments");
			}
		}
		return null;
	}
}

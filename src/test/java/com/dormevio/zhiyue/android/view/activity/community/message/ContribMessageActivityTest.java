/*
 * Opens the post-message list from a bare activity and checks it against the test server. With the
 * server up, the one reply to the user's own post is listed. Tapping it opens the post, and the
 * server's "contribRead" state then marks it read. With the server stopped, the list's empty view
 * shows the network error text instead.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContribMessageActivityTest {

	@Test
	public void aReplyToMyPostIsListedAndOpensThePostMarkedRead() throws Exception {
		ArticleActivityTest.logIn();
		CommunityActivityTest.addMyPost();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ContribMessageActivity.start(from, true);
		Activity messages = AppRunner.next(from);
		ListView list = messages.findViewById(R.id.contrib_message_list);
		// Exactly one reply is expected: the one to the post addMyPost placed.
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(AppRunner.screen(messages).contains("帖子消息"));
		assertEquals("李四", ((android.widget.TextView) row.findViewById(R.id.text_user_name)).getText().toString());
		assertEquals("我有一辆", ((android.widget.TextView) row.findViewById(R.id.text_msg)).getText().toString());

		// An item click on position 0 opens the post's screen.
		list.performItemClick(row, 0, 0);
		Activity post = AppRunner.next(messages);
		assertTrue(post instanceof ArticleForumNewActivity);
		// Read marks are kept per user id and then per post id; the wait ends once user 1 has post
		// 6002.
		AppRunner.idleUntil(() -> TestZhiyueApplication.server.state().path("contribRead").path("1").has("6002"));
	}

	@Test
	public void noMessagesWhenTheServerCannotBeReached() throws Exception {
		ArticleActivityTest.logIn();
		// The server stops after login, so only the message request fails.
		TestZhiyueApplication.server.stop();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ContribMessageActivity.start(from, false);
		Activity messages = AppRunner.next(from);
		View empty = messages.findViewById(R.id.contrib_message_empty);
		AppRunner.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		// The empty view is itself the TextView that holds the error string.
		assertEquals(messages.getString(R.string.error_network_disable),
				((android.widget.TextView) empty).getText().toString());
	}
}

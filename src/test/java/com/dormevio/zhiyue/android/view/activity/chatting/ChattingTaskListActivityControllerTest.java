/*
 * Puts the chat tab's controller into a bare activity's FrameLayout and waits until its list shows
 * two entries from the test server. It then checks that the group comes before the one-to-one
 * conversation and that each entry's last-message preview is shown. Finally it taps the first
 * entry and checks that ChattingActivity is started with that entry's id and name.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChattingTaskListActivityControllerTest {

	@Test
	public void theChatTabListsTheConversationsAndGroupsAndOpensOne() throws Exception {
		ArticleActivityTest.logIn();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		ChattingTaskListActivityController tab = new ChattingTaskListActivityController(activity, root, 400);
		tab.onCreate(null, null);
		ListView list = root.findViewById(R.id.chatting_task_list);
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 2);

		String screen = AppRunner.screen(activity);
		// The group must sit above the one-to-one conversation; on failure the whole screen text
		// is printed as the message.
		assertTrue(screen, screen.indexOf("老街邻居") < screen.indexOf("李四") && screen.contains("老街口新开了咖啡店")
				&& screen.contains("八点公园门口见"));
		// Position 0 is the group, as the order checked above shows.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		// The id and name are read back out of the started intent with the same factory that wrote
		// them.
		assertEquals("801", ChattingActivityFactory.getId(chat));
		assertEquals("老街邻居", ChattingActivityFactory.getName(chat));
	}
}

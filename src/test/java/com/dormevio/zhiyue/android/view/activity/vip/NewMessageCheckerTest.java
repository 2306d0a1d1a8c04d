/*
 * Checks what happens when the app comes into use after a login. A chat message is added to the
 * server's state, and building any activity starts the check. The test then waits for a "chatting"
 * badge broadcast and a chat-tasks-changed broadcast. It reads the badge counts, the per-task map,
 * the user-centre count, the stored app counts and the merged chat task list. Both helpers scan
 * the broadcasts that Robolectric has recorded for the application.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewMessageCheckerTest {

	ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();

	/**
	 * Walks the recorded broadcasts from the end, so it returns the latest badge-changed intent
	 * whose type extra equals the given type, or null if there is none.
	 */
	Intent badge(String type) {
		List<Intent> sent = shadowOf(application).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (BadgeBroadcast.ACTION_BADGE_CHANGED.equals(sent.get(i).getAction())
					&& type.equals(sent.get(i).getStringExtra(BadgeBroadcast.EXTRA_TYPE))) {
				return sent.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns true if any chat-tasks-changed broadcast has been recorded so far, however old it
	 * is.
	 */
	boolean tasksChanged() {
		for (Intent intent : shadowOf(application).getBroadcastIntents()) {
			if (ZhiyueApplication.ACTION_CHATTING_TASKS_CHANGED.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void comingIntoUseTheAppChecksTheCountsAndTellsTheBadgesAndTheChatList() throws Exception {
		ArticleActivityTest.logIn();
		// after the login, which brought the counts until then, 李四 writes again
		TestZhiyueApplication.server.state().withArray("chats").addObject().put("id", 6).put("conv", "1_2")
				.put("userId", "2").put("type", 0).put("text", "改到九点吧").put("time", System.currentTimeMillis() / 1000 + 60);
		Robolectric.buildActivity(Activity.class).setup();
		// Both broadcasts arrive asynchronously, and either one alone would leave some of the
		// assertions below unchecked.
		AppRunner.idleUntil(() -> badge("chatting") != null && tasksChanged());

		// 李四's last two messages and 王五's in the group are unread
		Intent chatting = badge("chatting");
		// The total of 3 matches the per-task map: 2 for task "2" plus 1 for task "801".
		assertEquals(3, chatting.getIntExtra(BadgeBroadcast.EXTRA_COUNT, 0));
		@SuppressWarnings("unchecked")
		Map<String, Integer> byTask = (Map<String, Integer>) chatting.getSerializableExtra(BadgeBroadcast.EXTRA_TASKS);
		assertEquals(Integer.valueOf(2), byTask.get("2"));
		assertEquals(Integer.valueOf(1), byTask.get("801"));
		// the comment reply, the system message and the unread chat messages are new to the user centre
		assertEquals(5, badge("user_center").getIntExtra(BadgeBroadcast.EXTRA_COUNT, 0));
		// The counts are kept per user id, and "1" is the account logged in by
		// ArticleActivityTest.logIn.
		AppCounts counts = application.getZhiyueModel().getAppCountsManager().getAppCounts("1");
		assertEquals(1, counts.getUser().getComments());
		// the conversation changed since was merged into those kept
		List<ChattingTask> tasks = application.getZhiyueModel().getChattingMessageManagers().getManagers("1")
				.getChattingTasks();
		assertEquals(1, tasks.size());
		assertEquals("李四", tasks.get(0).getName());
		assertEquals("改到九点吧", tasks.get(0).getLast());
	}
}

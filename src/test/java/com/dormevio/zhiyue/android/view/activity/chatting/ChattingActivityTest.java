/*
 * Drives the chat screen end to end against the test server. Each test starts a conversation from
 * a bare host activity through ChattingActivityFactory. It then checks both what the list shows
 * and what the server's "chats" array holds. Tests that need a new message append it straight to
 * that shared server state, then either push a notification or wait for the screen's own refresh.
 * The open, list, last and chats helpers all work off the one host activity that setUp recreates
 * before every test.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.service.ZhiyuePushReceiverTest;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

	/**
	 * Host activity that launches every chat screen; AppRunner.next(from) returns the activity it
	 * started.
	 */
	Activity from;

	@Before
	public void setUp() {
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** 张三's conversation with the task (李四: "2", the group 老街邻居: "801"), once its messages came */
	Activity open(String name, String taskId, ChattingTask.TaskType type, int messages) {
		// The type travels as its enum ordinal, so reordering ChattingTask.TaskType changes the
		// value the factory receives.
		ChattingActivityFactory.startChatting(from, name, taskId, type.ordinal());
		Activity chat = AppRunner.next(from);
		// Waits for both the expected message count and the header spinner to leave the visible
		// state, so callers never see a half-loaded list.
		AppRunner.idleUntil(() -> list(chat).getAdapter().getCount() == messages
				&& chat.findViewById(R.id.header_progress).getVisibility() != View.VISIBLE);
		return chat;
	}

	static ListView list(Activity chat) {
		return chat.findViewById(R.id.chatting_list);
	}

	static ChattingMessage last(Activity chat) {
		ListView list = list(chat);
		// Reads the adapter's final item, so it throws on an empty list; callers use it only after
		// a load that has messages.
		return (ChattingMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
	}

	static ArrayNode chats() {
		// path yields a missing node when there is no "chats" entry, and then this cast throws
		// instead of returning an empty array.
		return (ArrayNode) TestZhiyueApplication.server.state().path("chats");
	}

	@Test
	public void aSentMessageComesBackInTheConversation() throws Exception {
		ArticleActivityTest.logIn();
		// This one-to-one conversation is expected to hold three messages before anything is sent.
		Activity chat = open("李四", "2", ChattingTask.TaskType.USER, 3);
		assertEquals("李四", ((TextView) chat.findViewById(R.id.header_title)).getText().toString());

		((EditText) chat.findViewById(R.id.chatting_text)).setText("带上相机");
		chat.findViewById(R.id.btn_chatting_send).performClick();
		// shown at once, then the server's message takes its place
		assertEquals(ChattingMessage.State.SENDING, last(chat).getState());
		// A positive id shows the server's copy has replaced the placeholder.
		AppRunner.idleUntil(() -> last(chat).getId() > 0);

		JsonNode sent = chats().get(chats().size() - 1);
		// The key is the logged-in user's id 1 and the opened task id 2 joined by an underscore.
		assertEquals("1_2", sent.path("conv").asText());
		assertEquals("1", sent.path("userId").asText());
		assertEquals("带上相机", sent.path("text").asText());
		// the conversation opened again has it
		Activity again = open("李四", "2", ChattingTask.TaskType.USER, 4);
		assertEquals("带上相机", last(again).getTextMessage());
		assertTrue(AppRunner.screen(again).contains("带上相机"));
	}

	@Test
	public void aMessageHeldDownIsDeletedOnTheServer() throws Exception {
		ArticleActivityTest.logIn();
		Activity chat = open("李四", "2", ChattingTask.TaskType.USER, 3);
		ListView list = list(chat);
		// 张三's own "好啊，几点？"
		list.getChildAt(1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		// Three messages minus the deleted one leaves two.
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 2);
		for (JsonNode message : chats()) {
			// The deleted message had server id 2, so no remaining entry may carry it.
			assertFalse(message.path("id").asInt() == 2);
		}
		chat.finish();
		// After a deletion the screen finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
	}

	@Test
	public void aGroupShowsItsAdminsNoticeAndAPushBringsItsNewMessage() throws Exception {
		ArticleActivityTest.logIn();
		// The group conversation opens with a single message.
		Activity chat = open("老街邻居", "801", ChattingTask.TaskType.GROUP, 1);
		TextView notice = chat.findViewById(R.id.chatting_notice);
		assertEquals("群公告：本群只聊老街的事", notice.getText().toString());
		assertEquals(View.VISIBLE, notice.getVisibility());

		// 李四 says something in the group, and the server pushes it
		chats().addObject().put("id", 99).put("conv", "801").put("userId", "2").put("type", 0).put("text", "几点开门？")
				.put("time", 1417800000);
		// The message is in the server state before the push arrives, so the reload the push
		// causes can find it.
		ZhiyuePushReceiverTest.push(from.getApplication(), "{\"type\":6,\"pid\":\"781811\",\"ct\":\"c9\",\"qmid\":1,\"taskid\":\"801\",\"msg\":\"几点开门？\"}");

		AppRunner.idleUntil(() -> list(chat).getAdapter().getCount() == 2);
		assertEquals("几点开门？", last(chat).getTextMessage());
	}

	@Test
	public void anOpenConversationShowsTheOtherUsersNewMessageWithinItsPeriod() throws Exception {
		ArticleActivityTest.logIn();
		Activity chat = open("李四", "2", ChattingTask.TaskType.USER, 3);
		// 李四 writes; no push comes while the app is in use
		chats().addObject().put("id", 99).put("conv", "1_2").put("userId", "2").put("type", 0).put("text", "到了吗？")
				.put("time", 1417800000);

		// the next run is 20 s after the one at opening, as long as idleUntil waits: sleep part of it first
		Thread.sleep(5000);
		// Four: the three loaded at opening plus the one added above, reaching the screen by its
		// periodic reload alone.
		AppRunner.idleUntil(() -> list(chat).getAdapter().getCount() == 4);
		assertEquals("到了吗？", last(chat).getTextMessage());
	}

	@Test
	public void aUserWhoDidNotLogInIsSentToLogIn() {
		// No logIn call here, so the session is anonymous.
		ChattingActivityFactory.startChatting(from, "李四", "2", ChattingTask.TaskType.USER.ordinal());
		Activity chat = AppRunner.next(from);

		Intent login = shadowOf(chat).getNextStartedActivity();
		assertEquals(VipLoginActivity.class.getName(), login.getComponent().getClassName());
		// Besides starting the login screen, the chat screen finishes itself.
		assertTrue(chat.isFinishing());
	}
}

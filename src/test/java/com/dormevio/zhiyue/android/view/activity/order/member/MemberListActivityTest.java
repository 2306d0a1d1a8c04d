/*
 * Opens the member list of shop 7001 as the shop's owner and waits until the member's name is on
 * screen. One test taps the message button on the listed row and checks the chat it starts. The
 * other sends a notice and reads it back from the test server's inbox.
 */
package com.dormevio.zhiyue.android.view.activity.order.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberListActivityTest {

	Activity members;

	@Before
	public void setUp() throws Exception {
		// 李四 owns 老街咖啡, whose card 王五 holds
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login("13800000002", "654321", null,
				false, false);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		MemberListActivity.start(from, "7001");
		members = AppRunner.next(from);
		// Both tests rely on this wait, so the list is loaded before either of them starts.
		AppRunner.idleUntil(() -> AppRunner.screen(members).contains("王五"));
	}

	@Test
	public void theMembersAreListedAndOneIsMessaged() {
		assertTrue(AppRunner.screen(members).contains("共 1 位会员"));
		// The rows live in the inner view of the LoadMoreListView, not in the outer one.
		ListView list = ((LoadMoreListView) members.findViewById(R.id.list)).getRefreshableView();
		// Only rows that carry a message button are tapped; with the one member counted above, one
		// chat is started.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.btn_member_msg) != null) {
				list.getChildAt(i).findViewById(R.id.btn_member_msg).performClick();
			}
		}

		Intent chat = shadowOf(members).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		// The chat goes to id 3, the same id the notice test finds as its recipient.
		assertEquals("3", ChattingActivityFactory.getId(chat));
		assertEquals("王五", ChattingActivityFactory.getName(chat));
	}

	@Test
	public void aNoticeGoesToEachMembersInbox() {
		members.findViewById(R.id.btn_header_right_in_generic).performClick();
		Activity notice = AppRunner.next(members);
		((EditText) notice.findViewById(R.id.member_notice_text)).setText("周末拿铁半价");
		notice.findViewById(R.id.btn_member_notice_send).performClick();

		AppRunner.idleUntil(notice::isFinishing);
		JsonNode inbox = TestZhiyueApplication.server.state().path("inbox");
		// The notice is taken as the last inbox entry, so entries already there do not matter.
		JsonNode sent = inbox.get(inbox.size() - 1);
		assertEquals("3", sent.path("to").asText());
		assertEquals("周末拿铁半价", sent.path("msg").asText());
		// The sender is the logged-in owner, not the member.
		assertEquals("李四", sent.path("user").path("name").asText());
	}
}

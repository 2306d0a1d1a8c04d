/*
 * Tests sharing an article from the share screen. Sharing to a vendor the user has bound makes the
 * server hold the share, and the screen closes with a success toast. Sharing to an unbound vendor
 * stores nothing and leaves the screen open with a failure toast. Each test logs in first as the
 * server's user 1.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	Activity from;

	@Before
	public void setUp() throws Exception {
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		// 张三 has bound sina
		application.getZhiyueModel().login("13800000001", "123456", null, true, false);
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void aShareToABoundVendorIsHeldByTheServer() {
		// The comment typed next is put before this title in the text the server holds.
		ShareActivity.start(from, "sina", "5001", "城南新公园周末开放", 0, null);
		Activity share = AppRunner.next(from);
		((EditText) share.findViewById(R.id.edit_share_comment)).setText("好消息");
		share.findViewById(R.id.btn_header_right_0).performClick();
		AppRunner.idleUntil(share::isFinishing);

		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// This is the first held share. The target is the vendor followed by a comma, and the text
		// is the comment, a space, then the title: "好消息 城南新公园周末开放".
		JsonNode held = TestZhiyueApplication.server.state().get("shares").get(0);
		assertEquals("1", held.path("userId").asText());
		assertEquals("sina,", held.path("target").asText());
		assertEquals("5001", held.path("articleId").asText());
		assertEquals("好消息 城南新公园周末开放", held.path("text").asText());
	}

	@Test
	public void aShareToAnUnboundVendorFailsAndStays() {
		ShareActivity.start(from, "qqweibo", "5001", "城南新公园周末开放", 0, null);
		Activity share = AppRunner.next(from);
		share.findViewById(R.id.btn_header_right_0).performClick();
		// The wait ends once the send button is shown again after the request.
		AppRunner.idleUntil(() -> share.findViewById(R.id.btn_header_right_0).isShown());

		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// shares is absent from the server state rather than empty, so no share was ever stored.
		assertTrue(TestZhiyueApplication.server.state().path("shares").isMissingNode());
		assertTrue(!share.isFinishing());
	}
}

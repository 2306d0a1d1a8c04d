/*
 * Opens a comment's action dialog as the logged-in user and clicks items by position, checking
 * report, delete and copy against the test server and the clipboard. The list depends on whose
 * comment it is. For another user's comment it holds reply, copy, report and cancel, so index 2 is
 * report. For the user's own comment (creator "1"), index 3 is delete.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentItemClickDialogTest {

	Activity activity;
	/**
	 * Filled by the delete callback, and polled to know when the deletion has finished.
	 */
	ActionMessage[] deleted = new ActionMessage[1];

	@Before
	public void setUp() throws Exception {
		CommentInputViewControllerTest.logIn();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	// the comment's actions as the dialog lists them
	ShadowAlertDialog open(ArticleComment comment) {
		AlertDialog dialog = CommentItemClickDialog.create(activity, comment, null, activity.getLayoutInflater(),
				(e, message) -> deleted[0] = message);
		dialog.show();
		return shadowOf(dialog);
	}

	static ArticleComment comment(String id, String creater, String text) {
		// Only the id, the creator id and the text vary; every other field is fixed.
		return new ArticleComment(id, creater, "李四", null, text, null, 0, 0, 0, 0, 0, null, 1, null);
	}

	@Test
	public void reportOfAnothersCommentReachesTheServer() {
		ShadowAlertDialog dialog = open(comment("1", "2", "终于开放了！"));
		// another's comment: reply, copy, report, cancel
		assertEquals(4, dialog.getAdapter().getCount());
		dialog.clickOnItem(2);
		AppRunner.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		JsonNode inform = TestZhiyueApplication.server.state().path("informs").get(0);
		assertEquals("1", inform.path("id").asText());
		// The inform record keeps the reported comment's id and type 2.
		assertEquals(2, inform.path("type").asInt());
	}

	@Test
	public void deleteOfOnesOwnCommentRemovesItFromTheServer() throws Exception {
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		// Posts a real comment first, so the delete has a server id to remove.
		application.getZhiyueModel().commentArticle("5002", null, "写错了", false, "");
		String id = CommentInputViewControllerTest.lastComment("5002").path("id").asText();
		open(comment(id, "1", "写错了")).clickOnItem(3);
		AppRunner.idleUntil(() -> deleted[0] != null);

		assertEquals(0, deleted[0].getCode());
		// null from lastComment means the article's comment list is empty again.
		assertEquals(null, CommentInputViewControllerTest.lastComment("5002"));
	}

	@Test
	public void copyPutsTheTextOnTheClipboard() {
		open(comment("1", "2", "终于开放了！")).clickOnItem(1);

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first clip item to confirm the copied text.
		assertEquals("终于开放了！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}

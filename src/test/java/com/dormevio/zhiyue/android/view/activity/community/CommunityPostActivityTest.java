/*
 * Covers creating and editing community posts through CommunityPostActivity, checked against the
 * test server's "articles" state. For the picture post, a real PNG is written to the app image dir
 * and handed to the editor as if the album picker had returned it. The result is then checked on
 * the server, against the recorded upload key, and in the feed through the CommunityActivityTest
 * helpers. An empty post must be refused with a toast and leave the article count unchanged.
 * Editing reaches the editor through the feed item's menu.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.activity.sub.img.album.AlbumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunityPostActivityTest {

	/**
	 * Linear scan by string id; returns null when nothing matches, which the idleUntil callers
	 * treat as not there yet.
	 */
	static JsonNode article(String id) {
		for (JsonNode article : TestZhiyueApplication.server.state().path("articles")) {
			if (article.path("id").asText().equals(id)) {
				return article;
			}
		}
		return null;
	}

	static Activity editor(Intent intent) {
		// Runs the full create, start and resume lifecycle so the views are ready for clicks.
		return Robolectric.buildActivity(CommunityPostActivity.class, intent).setup().get();
	}

	@Test
	public void aPostWithAPictureReachesTheServerWithTheImageIdAndShowsInTheFeed() throws Exception {
		ArticleActivityTest.logIn();
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		Activity editor = editor(new Intent(application, application.getPostNewActivity()));
		File picture = new File(application.getSystemManager().getAppImageDir(), "bike.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A real 40x30 PNG, the same width and height given to ImageDraftImpl below.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		((CommunityPostActivity) editor).onActivityResult(2, Activity.RESULT_OK,
				AlbumActivity.buildResult(List.of(new ImageDraftImpl(picture.getPath(), 0, true, 40, 30))));
		// The album result delivered above under request code 2 must add exactly one thumbnail to
		// the holder.
		assertEquals(1, ((LinearLayout) editor.findViewById(R.id.post_img_holder)).getChildCount());
		((EditText) editor.findViewById(R.id.edit_share_comment)).setText("出一辆自行车");
		editor.findViewById(R.id.btn_post).performClick();
		// The editor closes as soon as it submits; the upload and post finish afterwards, hence
		// the wait below.
		assertTrue(editor.isFinishing());

		// Waits for the new post, id 7001, to show up in the server state.
		AppRunner.idleUntil(() -> article("7001") != null);
		JsonNode post = article("7001");
		assertEquals("出一辆自行车", post.path("text").asText());
		assertEquals("1", post.path("creator").path("userId").asText());
		JsonNode uploads = TestZhiyueApplication.server.state().path("uploads");
		// The post points at its picture by the key the server recorded for the first upload.
		assertEquals(uploads.get(0).path("key").asText(), post.path("images").get(0).path("imageId").asText());

		Activity feed = CommunityActivityTest.openFeed();
		// The new post is the first text in the feed.
		assertEquals("出一辆自行车", CommunityActivityTest.texts(feed).get(0));
	}

	@Test
	public void aPostWithNoTextNorPictureIsRefused() throws Exception {
		ArticleActivityTest.logIn();
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		Activity editor = editor(new Intent(application, application.getPostNewActivity()));
		int before = TestZhiyueApplication.server.state().path("articles").size();
		editor.findViewById(R.id.btn_post).performClick();

		// Checked at once, because the refusal happens on the click itself.
		assertEquals("不允许发布空内容", ShadowToast.getTextOfLatestToast());
		// Lets 300 ms pass, so a post sent by mistake would have time to land before the count is
		// compared.
		AppRunner.pass(java.time.Duration.ofMillis(300));
		assertEquals(before, TestZhiyueApplication.server.state().path("articles").size());
	}

	@Test
	public void myPostIsEditedFromItsMenu() throws Exception {
		ArticleActivityTest.logIn();
		CommunityActivityTest.addMyPost();
		Activity feed = CommunityActivityTest.openFeed();
		CommunityActivityTest.texts(feed);
		// Opens the menu of feed item 0, the post addMyPost placed, and picks the edit entry.
		CommunityActivityTest.menu(feed, 0, "编辑");
		Activity editor = AppRunner.next(feed);
		assertTrue(editor instanceof CommunityPostActivity);
		assertEquals("编辑帖子", ((android.widget.TextView) editor.findViewById(R.id.header_title)).getText().toString());
		EditText text = editor.findViewById(R.id.edit_share_comment);
		assertEquals("谁有闲置的自行车", text.getText().toString());

		text.setText("自行车已借到，谢谢");
		editor.findViewById(R.id.btn_post).performClick();
		// Post 6002 is the one being edited; the wait ends once the server holds the new text.
		AppRunner.idleUntil(() -> article("6002").path("text").asText().equals("自行车已借到，谢谢"));
		// A text-only edit leaves the post with no images.
		assertEquals(0, article("6002").path("images").size());
	}
}

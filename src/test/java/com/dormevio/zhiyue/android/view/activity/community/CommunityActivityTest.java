package com.dormevio.zhiyue.android.view.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {

	/** 张三's own post in the community column, newer than 李四's 6001, with a reply from 李四 */
	public static void addMyPost() {
		// This is appended to the server state, so call it before the feed opens or the post won't
		// be listed.
		ObjectNode post = TestZhiyueApplication.server.state().withArray("articles").addObject();
		post.put("id", "6002").put("itemId", "9102").put("clipId", "1003").put("type", 0).put("title", "谁有闲置的自行车")
				.put("text", "谁有闲置的自行车").put("articleTime", 1417700000).put("updateTime", 1417700000);
		post.putObject("creator").put("userId", "1").put("name", "张三").put("avatar", "avatar1");
		post.put("cmtAble", 1).put("likeAble", 1).put("share", 1);
		// This reply by another user (userId 2) on 张三's post is the single unread message the
		// label and message tests expect.
		post.putArray("comments").addObject().put("id", "21").put("userId", "2").put("name", "李四")
				.put("text", "我有一辆").put("createTime", 1417710000).put("floor", 1);
	}

	/** the feed of all posts in its own frame, with the filter */
	static Activity openFeed() throws Exception {
		// The feed is started from a bare activity and picked up as the next activity started.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		CommunityActivityFactory.start(from, "社区", true, true, false, "1", ContribProvider.ContribType.ALL, true);
		return AppRunner.next(from);
	}

	static CommunityAdapter adapter(Activity feed) {
		ListView list = feed.findViewById(android.R.id.list);
		// A ListView with header views wraps its adapter in a HeaderViewListAdapter, so unwrap it
		// to reach the CommunityAdapter.
		return (CommunityAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** the texts of the posts listed, once loaded */
	static List<String> texts(Activity feed) {
		View progress = feed.findViewById(R.id.header_progress);
		// Treat the header progress going away as the load having ended. Reading earlier would
		// give an empty or stale list.
		AppRunner.idleUntil(() -> progress.getVisibility() != View.VISIBLE);
		List<String> texts = new ArrayList<String>();
		CommunityAdapter adapter = adapter(feed);
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((ContribItem) adapter.getItem(i)).getContent().getSummary());
		}
		return texts;
	}

	/** opens the post menu of the post at position and picks the action named */
	static void menu(Activity feed, int position, String action) {
		ListView list = feed.findViewById(android.R.id.list);
		// A fresh row is built for the position, so this doesn't depend on the list having laid
		// out its children.
		View row = adapter(feed).getView(position, null, list);
		row.findViewById(R.id.community_item_more).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			// Menu entries are matched by their label text. An unknown label fails the test below
			// instead of clicking nothing.
			if (action.equals(menu.getListView().getAdapter().getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no " + action + " in the menu");
	}

	static boolean onServer(String id) {
		// A missing "articles" iterates as no elements, so this returns false.
		for (JsonNode article : TestZhiyueApplication.server.state().path("articles")) {
			if (article.path("id").asText().equals(id)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theFeedListsTheServersPostsAndTheFilterNarrowsThemToMine() throws Exception {
		ArticleActivityTest.logIn();
		addMyPost();
		Activity feed = openFeed();
		// Newest first: 6002 is ahead of 6001.
		assertEquals(List.of("谁有闲置的自行车", "周末一起去爬山吗"), texts(feed));
		// Row 1 is 李四's post 6001.
		assertEquals("李四", ((TextView) adapter(feed).getView(1, null, null)
				.findViewById(R.id.community_item_user_name)).getText().toString());

		feed.findViewById(R.id.filter).performClick();
		// Item 1 of the filter dialog is "my posts", which also renames the header.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(List.of("谁有闲置的自行车"), texts(feed));
		assertEquals("我的帖子", ((TextView) feed.findViewById(R.id.header_title)).getText().toString());
	}

	@Test
	public void aTapOnAPostsPictureOpensTheViewerAtThatPicture() throws Exception {
		// 李四's 6001 has two pictures
		ObjectNode post = (ObjectNode) TestZhiyueApplication.server.state().withArray("articles").get(3);
		post.putArray("images").add(post.objectNode().put("imageId", "avatar1"))
				.add(post.objectNode().put("imageId", "avatar2"));
		Activity feed = openFeed();
		texts(feed);
		ViewGroup pictures = adapter(feed).getView(0, null, feed.findViewById(android.R.id.list))
				.findViewById(R.id.community_item_images);
		// Child 1 is the second of two pictures, so the viewer must read "2" of "2".
		pictures.getChildAt(1).performClick();

		Activity viewer = AppRunner.next(feed);
		assertEquals("2", ((TextView) viewer.findViewById(R.id.num_current)).getText().toString());
		assertEquals("2", ((TextView) viewer.findViewById(R.id.num_total)).getText().toString());
	}

	@Test
	public void theMessagesLabelShowsForAnUnreadReplyAndOpensTheMessages() throws Exception {
		ArticleActivityTest.logIn();
		addMyPost();
		Activity feed = openFeed();
		TextView label = feed.findViewById(R.id.notification);
		AppRunner.idleUntil(label::isShown);
		assertEquals("1", label.getText().toString());

		label.performClick();
		assertTrue(AppRunner.next(feed) instanceof ContribMessageActivity);
	}

	@Test
	public void aFeedTheServerCannotGiveListsNothing() throws Exception {
		// With the server stopped the load fails, but the progress still hides, so texts returns
		// an empty list rather than waiting forever.
		TestZhiyueApplication.server.stop();
		Activity feed = openFeed();
		assertEquals(List.of(), texts(feed));
	}

	@Test
	public void theMenuDeletesMyOwnPostOnTheServerAndFromTheList() throws Exception {
		ArticleActivityTest.logIn();
		addMyPost();
		Activity feed = openFeed();
		texts(feed);
		menu(feed, 0, "删除");
		// Deleting opens a second list dialog, and its first item carries the deletion through.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		// Wait for the row to leave the list before checking the server.
		AppRunner.idleUntil(() -> adapter(feed).getCount() == 1);
		assertFalse(onServer("6002"));
		assertEquals(List.of("周末一起去爬山吗"), texts(feed));
	}

	@Test
	public void blockingAnAuthorHidesTheirPostsHereAndOnTheServer() throws Exception {
		ArticleActivityTest.logIn();
		addMyPost();
		Activity feed = openFeed();
		texts(feed);
		// Row 1 is 李四's post, so the author blocked is userId 2.
		menu(feed, 1, "屏蔽该作者");

		AppRunner.idleUntil(() -> adapter(feed).getCount() == 1);
		// The block is stored on the first server user, the one logged in, as the author's id.
		assertEquals("2", TestZhiyueApplication.server.state().path("users").get(0).path("blocks").get(0).asText());
		// A refresh refetches from the server, so the post staying hidden shows the block holds
		// there and not only in the adapter.
		feed.findViewById(R.id.header_refresh).performClick();
		assertEquals(List.of("谁有闲置的自行车"), texts(feed));
	}
}

/*
 * Opens community post 6001, whose server replies are padded to 25 before each test. The tests
 * check paging, the owner-only filter and reverse order through the page's header menu. Replies
 * are read straight from the ForumPostAdapter wrapped inside the list's header adapter, and each
 * step waits on that adapter's count with AppRunner.idleUntil because loading is asynchronous. The
 * public more helper clicks a list's load-more footer and can be used from other tests.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForumPostControllerTest {

	Activity from;
	// the replies of the post 6001 on the server
	ArrayNode postReplies;

	@Before
	public void setUp() {
		from = Robolectric.buildActivity(Activity.class).setup().get();
		// the post 6001 has two replies; 23 more from 张三 make 25, more than a page
		for (JsonNode post : TestZhiyueApplication.server.state().path("articles")) {
			if (post.path("id").asText().equals("6001")) {
				postReplies = ((ObjectNode) post).withArray("comments");
				// Floors 3 to 25 follow the two seeded replies. Their ids 103 to 125 and rising
				// createTime keep them unique and in order.
				for (int floor = 3; floor <= 25; floor++) {
					postReplies.addObject().put("id", "" + (100 + floor)).put("userId", "1").put("name", "张三")
							.put("text", "第" + floor + "楼").put("createTime", 1417680000 + floor).put("floor", floor);
				}
			}
		}
	}

	static ForumPostAdapter replies(Activity page) {
		ListView list = ((LoadMoreListView) page.findViewById(R.id.list)).getRefreshableView();
		// The list wraps the reply adapter because of its header and footer views; unwrapping
		// gives the reply data itself.
		return (ForumPostAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static List<String> texts(Activity page) {
		List<String> texts = new ArrayList<String>();
		for (ArticleComment reply : replies(page).getComments()) {
			texts.add(reply.getText());
		}
		return texts;
	}

	// the "more" footer of a list
	public static void more(LoadMoreListView loadMoreList) {
		ListView list = loadMoreList.getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// Builds each row fresh and clicks the first one that contains the load-more view.
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, list);
			if (view.findViewById(R.id.load_more) != null) {
				view.performClick();
				return;
			}
		}
		// Fails loudly when no row has the footer, for example when the list has nothing more to
		// load.
		throw new AssertionError("no more footer");
	}

	@Test
	public void aPostPagesItsRepliesOldestFirst() throws Exception {
		Activity page = ArticleActivityTest.open(from, "6001", CardMetaAtom.ArticleType.COMMUNITY);
		assertTrue(page instanceof ArticleForumNewActivity);
		// The first page holds 20 of the 25 replies, oldest first.
		AppRunner.idleUntil(() -> replies(page).getComments().size() == 20);
		assertEquals("算我一个", texts(page).get(0));

		more((LoadMoreListView) page.findViewById(R.id.list));
		// The second page appends the remaining 5, ending with floor 25.
		AppRunner.idleUntil(() -> replies(page).getComments().size() == 25);
		assertEquals("第25楼", texts(page).get(24));
	}

	@Test
	public void onlyTheOwnerShowsTheirRepliesAndReverseOrderShowsTheNewestFirst() throws Exception {
		Activity page = ArticleActivityTest.open(from, "6001", CardMetaAtom.ArticleType.COMMUNITY);
		AppRunner.idleUntil(() -> replies(page).getComments().size() == 20);

		page.findViewById(R.id.header_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lay_owner).performClick();
		// The owner filter leaves only the owner's single reply.
		AppRunner.idleUntil(() -> replies(page).getComments().size() == 1);
		assertEquals("好，记得带水", texts(page).get(0));

		page.findViewById(R.id.header_more).performClick();
		// The filter is cancelled before reversing; the reversed first page starts at floor 25 and
		// still holds 20.
		ShadowDialog.getLatestDialog().findViewById(R.id.lay_owner_cancel).performClick();
		page.findViewById(R.id.header_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lay_order).performClick();
		AppRunner.idleUntil(() -> "第25楼".equals(texts(page).get(0)));
		assertEquals(20, texts(page).size());
	}

	@Test
	public void onlyTheOwnerEmptiesTheListWhenTheOwnerHasNotReplied() throws Exception {
		// Removes the owner's reply through the iterator, leaving only replies by others, so the
		// owner filter should empty the list.
		for (Iterator<JsonNode> replies = postReplies.elements(); replies.hasNext();) {
			if (replies.next().path("text").asText().equals("好，记得带水")) {
				replies.remove();
			}
		}
		Activity page = ArticleActivityTest.open(from, "6001", CardMetaAtom.ArticleType.COMMUNITY);
		AppRunner.idleUntil(() -> replies(page).getComments().size() == 20);

		page.findViewById(R.id.header_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lay_owner).performClick();
		AppRunner.idleUntil(() -> replies(page).getComments().isEmpty());
	}
}

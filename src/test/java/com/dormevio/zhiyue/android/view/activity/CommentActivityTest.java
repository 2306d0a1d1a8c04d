/*
 * Runs the comment screen under Robolectric, opened from an article page's view-more link. setUp
 * adds 25 comments to article 5001 in the server state; with the one it already has, the screen
 * must page them as 20 first and then the remaining 6. The tests check paging by the load-more
 * call and by scrolling, the source filter, and that a comment posted here reaches the article
 * page through the activity result.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.activity.article.CommentListAdapter;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostControllerTest;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	Activity from;

	@Before
	public void setUp() {
		// A plain activity that the article page is started from.
		from = Robolectric.buildActivity(Activity.class).setup().get();
		// 25 more comments on 5001, every fifth from weibo
		for (JsonNode article : TestZhiyueApplication.server.state().path("articles")) {
			if (article.path("id").asText().equals("5001")) {
				ArrayNode comments = ((ObjectNode) article).withArray("comments");
				for (int i = 1; i <= 25; i++) {
					// For i from 1 to 25: ids "101" to "125" and createTime 1417500001 to
					// 1417500025, so 评论25 is the newest.
					ObjectNode comment = comments.addObject().put("id", "" + (100 + i)).put("userId", "2").put("name", "李四")
							.put("text", "评论" + i).put("createTime", 1417500000 + i);
					// i = 5, 10, 15, 20 and 25 gives five comments from sina.
					if (i % 5 == 0) {
						comment.put("source", "sina");
					}
				}
			}
		}
	}

	static List<ArticleComment> comments(Activity activity) {
		LoadMoreListView list = activity.findViewById(R.id.comment_list);
		// The list's adapter is a HeaderViewListAdapter around the CommentListAdapter, so it is
		// unwrapped to read the comments shown.
		return ((CommentListAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter())
				.getComments();
	}

	// all comments, from the article's "view all"
	Activity openComments(Activity page) {
		page.findViewById(R.id.comment_view_more).performClick();
		Activity comments = AppRunner.next(page);
		assertTrue(comments instanceof CommentActivity);
		return comments;
	}

	@Test
	public void theCommentsComeInPagesNewestFirstAndTheFilterPicksWeibos() throws Exception {
		Activity comments = openComments(ArticleActivityTest.open(from, "5001", CardMetaAtom.ArticleType.ARTICLE));
		// The first page holds 20 comments, newest first, so 评论25 is at index 0.
		AppRunner.idleUntil(() -> comments(comments).size() == 20);
		assertEquals("评论25", comments(comments).get(0).getText());

		ForumPostControllerTest.more(comments.findViewById(R.id.comment_list));
		// The second page brings the other 6. The last one, at index 25, is the oldest: the
		// comment the article had before setUp.
		AppRunner.idleUntil(() -> comments(comments).size() == 26);
		assertEquals("终于开放了！", comments(comments).get(25).getText());

		comments.findViewById(R.id.comment_filter).performClick();
		ShadowAlertDialog filter = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		// Item 2 of the filter dialog picks weibo, so only the five sina comments remain.
		filter.clickOnItem(2);
		AppRunner.idleUntil(() -> comments(comments).size() == 5);
		assertEquals("sina", comments(comments).get(0).getSource());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		Activity comments = openComments(ArticleActivityTest.open(from, "5001", CardMetaAtom.ArticleType.ARTICLE));
		AppRunner.idleUntil(() -> comments(comments).size() == 20);
		LoadMoreListView list = comments.findViewById(R.id.comment_list);
		ListView view = list.getRefreshableView();
		// Scrolls one list height at a time until the last row is visible. It then reports the
		// idle state that makes the list load more.
		while (view.getLastVisiblePosition() < view.getCount() - 1) {
			view.scrollListBy(view.getHeight());
		}
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

		AppRunner.idleUntil(() -> comments(comments).size() == 26);
	}

	@Test
	public void aNewCommentGoesBackToTheArticle() throws Exception {
		ArticleActivityTest.logIn();
		// Article 5002 starts with no comments, so the posted one makes a list of one.
		Activity page = ArticleActivityTest.open(from, "5002", CardMetaAtom.ArticleType.ARTICLE);
		Activity comments = openComments(page);
		((EditText) comments.findViewById(R.id.text)).setText("我也去看了");
		comments.findViewById(R.id.post_comment).performClick();
		AppRunner.idleUntil(() -> comments(comments).size() == 1);
		// Robolectric does not hand the result to the page by itself. The code and data set by the
		// comment screen are passed to the page's onActivityResult by hand.
		comments.finish();

		ShadowActivity shadow = shadowOf(comments);
		shadowOf(page).receiveResult(comments.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		String screen = AppRunner.screen(page);
		// The page shows the new text and the count 评论（1）.
		assertTrue(screen, screen.contains("我也去看了") && screen.contains("评论（1）"));
	}
}

/*
 * Tests the search screen. A word lists the matching articles and a tap opens one, results come in
 * pages of 20 with a load-more footer, and an empty word only shows a hint. The search helper
 * types the word and presses the header's right button. results counts the adapter's rows minus
 * footers, and treats a list with no adapter as no results.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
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
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	Activity search;
	ListView list;

	@Before
	public void setUp() {
		search = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)).setup().get();
		list = search.findViewById(R.id.list);
	}

	void search(String word) {
		((EditText) search.findViewById(R.id.search_text)).setText(word);
		search.findViewById(R.id.btn_header_right_0).performClick();
	}

	int results() {
		// The load-more footer is a row of the adapter, so it is subtracted. Before any search the
		// list has no adapter, which counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void aWordListsItsArticlesAndATapOpensOne() {
		search("公园");
		AppRunner.idleUntil(() -> results() == 1);
		// getView builds the row as the list would show it, so its title, source and time can be
		// read.
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("城南新公园周末开放", ((TextView) item.findViewById(R.id.article_item_title)).getText().toString());
		assertEquals("本地日报", ((TextView) item.findViewById(R.id.article_item_source)).getText().toString());
		assertEquals("本地新闻", ((TextView) item.findViewById(R.id.article_item_time)).getText().toString());

		// A tap on position 0 starts the article activity for the first result.
		list.performItemClick(item, 0, 0);
		Activity page = AppRunner.next(search);
		assertTrue(page instanceof ArticleActivity);
		String screen = AppRunner.screen(page);
		assertTrue(screen, screen.contains("城南新公园周末开放"));
	}

	@Test
	public void resultsComeTwentyAtATime() {
		ArrayNode articles = TestZhiyueApplication.server.state().withArray("articles");
		for (int i = 1; i <= 25; i++) {
			// The 25 added articles sit in column 101, each with 公园活动 in its title and an empty
			// comments array. The search matches exactly these, since the title of 5001 lacks the
			// full phrase.
			ObjectNode article = articles.addObject().put("id", "" + (7000 + i)).put("itemId", "" + (8000 + i))
					.put("clipId", "101").put("title", "公园活动" + i).put("content", "<p>活动</p>");
			article.putArray("comments");
		}
		search("公园活动");
		// The first page is 20 of the 25 results.
		AppRunner.idleUntil(() -> results() == 20);

		search.findViewById(R.id.load_more).performClick();
		// The second page brings the last 5; with nothing left, the load-more footer is removed.
		AppRunner.idleUntil(() -> results() == 25);
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void anEmptyWordSearchesNothing() {
		search("");

		TextView hint = search.findViewById(R.id.mis_search);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("搜索输入不能为空", hint.getText().toString());
		// No search ran: the list never got an adapter and no activity was started.
		assertEquals(null, list.getAdapter());
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}
}

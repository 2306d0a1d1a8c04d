/*
 * Exercises the app's model directly against the test server, with no activity involved. It covers
 * start-up and the columns put in use, posting and listing comments, liking and resetting, search,
 * and the exception raised for a body that is not JSON. Robolectric creates a new application for
 * each test, and with it a new test server, so each test starts from the server's initial data.
 */
package com.dormevio.zhiyue.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.FeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZhiyueModelTest {

	ZhiyueModel model;

	@Before
	public void setUp() {
		model = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel();
	}

	@Test
	public void startupPutsTheServersColumnsInUse() throws Exception {
		// Start-up fetches the server's data first; checkAndUpdateAppClips is then expected to
		// return true, and the clips it leaves in use are listed below.
		model.appStartup(null, true, false, true);
		assertTrue(model.checkAndUpdateAppClips(false, true));

		List<String> ids = new ArrayList<String>();
		for (ClipMeta clip : model.getAppClips().dumpList()) {
			ids.add(clip.getId());
		}
		// hpos 0: the menu; 10 and over: "more"; the rest: the fixed tabs
		assertEquals(List.of("101", "102", "1004", "100", "1003", "1013"), ids);
	}

	@Test
	public void aPostedCommentIsInTheNextCommentList() throws Exception {
		// A code of 0 is the result this test expects from a successful post.
		assertEquals(0, model.commentArticle("5001", null, "周末去看看", false, null).getCode());

		// The list comes newest first: the new comment is at index 0 and the article's existing
		// comment follows it.
		List<ArticleComment> comments = model.getArticleComments("5001", null, 0, null, 0);
		assertEquals("周末去看看", comments.get(0).getText());
		assertEquals("终于开放了！", comments.get(1).getText());
	}

	@Test
	public void likeThenResetChangesTheCountBothWays() throws Exception {
		// Article 5001 starts with one like on the server. Each step fetches the article again
		// instead of reading the local object, so the counts checked are the server's.
		Article article = model.getArticle("5001");
		assertEquals(1, article.getStat().getLikeCount());

		assertEquals(0, model.likeArticle(article, false));
		assertEquals(2, model.getArticle("5001").getStat().getLikeCount());

		assertEquals(0, model.resetArticle(article));
		assertEquals(1, model.getArticle("5001").getStat().getLikeCount());
	}

	@Test
	public void searchFindsAnArticleByAWordOfItsTitle() throws Exception {
		// Only article 5001 carries this word in its title, so exactly one item comes back.
		List<FeedItemBvo> items = model.searchMoreArticles("公园", "0").getArticle().getItems();
		assertEquals(1, items.size());
		assertEquals("5001", items.get(0).getArticle().getId());
	}

	@Test
	public void aBodyThatIsNotJsonIsADataParserException() throws Exception {
		try {
			// The server answers an unknown id with a plain-text message. The parser failure keeps
			// that text in its exception message, and the catch checks for it.
			model.getArticle("no-such-article");
			fail();
		} catch (DataParserException e) {
			assertTrue(e.getMessage().contains("no article no-such-article"));
		}
	}
}

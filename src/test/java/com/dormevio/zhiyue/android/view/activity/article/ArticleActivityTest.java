/*
 * Opens articles from the test server through ArticleActivityFactory the way a column's list does.
 * The tests then check the page's screen text, the HTML loaded into its WebView, the font size
 * dialog, and how the WebView client routes tapped links. The static helpers logIn and open are
 * reused by other tests, so open's arguments and its use of AppRunner.next to return the started
 * page are relied on elsewhere. Tests that edit an article's server JSON do so before calling
 * open, since the page reads the article when it opens.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

	ZhiyueApplication application;
	/**
	 * A fresh plain activity per test; open starts pages from it, and AppRunner.next picks up what
	 * it started.
	 */
	Activity from;

	@Before
	public void setUp() {
		application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** 张三 logs in */
	public static void logIn() throws Exception {
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login("13800000001", "123456", null,
				false, false);
	}

	/** the article from the server, opened on its page as a column's list opens it */
	public static Activity open(Activity from, String articleId, CardMetaAtom.ArticleType type) throws Exception {
		// Fetches the article through the model first, so the factory gets its real item id, clip
		// id and action.
		Article article = ((ZhiyueApplication) from.getApplication()).getZhiyueModel().getArticle(articleId);
		// The factory's boolean result is asserted, so a start that is refused fails here rather
		// than later in AppRunner.next.
		assertTrue(ArticleActivityFactory.start(from, "知悦", new CardMetaAtom(article.getItemId(), article, null, type),
				true, true, true, true, true, article.getClipId(), article.getAction()));
		return AppRunner.next(from);
	}

	@Test
	public void anArticleOpensWithItsTitleBodyCommentsAndRelatedArticles() throws Exception {
		Activity page = open(from, "5001", CardMetaAtom.ArticleType.ARTICLE);

		String screen = AppRunner.screen(page);
		// The screen dump must begin with the activity's name and contain the title, the source,
		// an existing comment and a related article.
		assertTrue(screen, screen.startsWith("ArticleActivity") && screen.contains("城南新公园周末开放")
				&& screen.contains("本地日报") && screen.contains("终于开放了！") && screen.contains("地铁二号线延长段试运行"));
		WebView body = page.findViewById(R.id.article_content);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("城南新公园将于本周末正式对市民开放。"));
	}

	@Test
	public void theFontSizeDialogSetsAndKeepsTheTextSize() throws Exception {
		Activity page = open(from, "5001", CardMetaAtom.ArticleType.ARTICLE);
		page.findViewById(R.id.header_fontsize).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_font_large).performClick();

		WebView body = page.findViewById(R.id.article_content);
		assertEquals(WebSettings.TextSize.LARGER, body.getSettings().getTextSize());
		// The choice is stored in user settings as the JavaScript call itself, which is why a page
		// opened later starts at the same size.
		assertEquals("javascript:fontLarge();", application.getUserSettings().getArticleFontSize());
		// the next article opens in that size
		Activity next = open(from, "5002", CardMetaAtom.ArticleType.ARTICLE);
		assertEquals(WebSettings.TextSize.LARGER,
				((WebView) next.findViewById(R.id.article_content)).getSettings().getTextSize());
	}

	@Test
	public void aLinkInTheBodyOpensTheInAppBrowser() throws Exception {
		Activity page = open(from, "5001", CardMetaAtom.ArticleType.ARTICLE);
		WebView body = page.findViewById(R.id.article_content);
		// Calls the WebView client directly, as a tap on a link inside the body would.
		shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://news.example/park");

		Activity browser = AppRunner.next(page);
		assertTrue(browser instanceof InternalBrowser);
		assertEquals("http://news.example/park", InternalBrowserFactory.getInputUrl(browser.getIntent()));
	}

	@Test
	public void aTapOnAnImageInTheBodyOpensTheViewerAtThatImage() throws Exception {
		// 5002 in plain text, 5003 in html showing its second image, each with two images
		ObjectNode raw = (ObjectNode) TestZhiyueApplication.server.state().withArray("articles").get(1);
		// Article index 1 becomes plain text (type 1), and index 2 gets HTML embedding the second
		// image, so both generated and embedded image links are exercised.
		raw.put("type", 1).put("content", "地铁二号线延长段今日开始试运行。");
		ObjectNode html = (ObjectNode) TestZhiyueApplication.server.state().withArray("articles").get(2);
		html.put("content", "<p>老街上的十家小吃。</p><img src=\"" + ZhiyueUrl.genImageUrl0("avatar2") + "\">");
		for (ObjectNode article : new ObjectNode[] { raw, html }) {
			// Each article gets the same two images, so tapping the last view/image link should
			// open the viewer at 2 of 2.
			article.putArray("images").add(raw.objectNode().put("imageId", "avatar1"))
					.add(raw.objectNode().put("imageId", "avatar2"));
			Activity page = open(from, article.path("id").asText(), CardMetaAtom.ArticleType.ARTICLE);
			WebView body = page.findViewById(R.id.article_content);
			Matcher links = Pattern.compile("href=['\"]([^'\"]*view/image/[^'\"]*)")
					.matcher(shadowOf(body).getLastLoadDataWithBaseURL().data);
			// Keeps the last matching link, which points at the second image; if nothing matches,
			// last stays null.
			String last = null;
			while (links.find()) {
				last = links.group(1);
			}
			shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, last);

			Activity viewer = AppRunner.next(page);
			assertEquals("2", ((TextView) viewer.findViewById(R.id.num_current)).getText().toString());
			assertEquals("2", ((TextView) viewer.findViewById(R.id.num_total)).getText().toString());
		}
	}

	@Test
	public void aPictureFromElsewhereInAnHtmlBodyOpensNoViewer() throws Exception {
		// 5003 in html, with its own image and one from another site
		ObjectNode html = (ObjectNode) TestZhiyueApplication.server.state().withArray("articles").get(2);
		html.put("content", "<img src=\"" + ZhiyueUrl.genImageUrl0("avatar2") + "\"><img src=\"http://photos.example/gallery/7\">");
		html.putArray("images").add(html.objectNode().put("imageId", "avatar2"));
		Activity page = open(from, "5003", CardMetaAtom.ArticleType.ARTICLE);
		WebView body = page.findViewById(R.id.article_content);
		// The outside picture is expected to be rewritten into a view/image link ending in 7.
		// Tapping that link must start nothing, because the picture is not in the article's image
		// list.
		String link = ZhiyueUrl.viewImageUrlBase() + "7";
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(link));
		shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, link);
		// null means no activity was started.
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}

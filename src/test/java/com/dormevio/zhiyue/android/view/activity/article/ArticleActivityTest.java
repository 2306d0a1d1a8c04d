package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;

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
		Article article = ((ZhiyueApplication) from.getApplication()).getZhiyueModel().getArticle(articleId);
		assertTrue(ArticleActivityFactory.start(from, "知悦", new CardMetaAtom(article.getItemId(), article, null, type),
				true, true, true, true, true, article.getClipId(), article.getAction()));
		return AppRunner.next(from);
	}

	@Test
	public void anArticleOpensWithItsTitleBodyCommentsAndRelatedArticles() throws Exception {
		Activity page = open(from, "5001", CardMetaAtom.ArticleType.ARTICLE);

		String screen = AppRunner.screen(page);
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
		shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://news.example/park");

		Activity browser = AppRunner.next(page);
		assertTrue(browser instanceof InternalBrowser);
		assertEquals("http://news.example/park", InternalBrowserFactory.getInputUrl(browser.getIntent()));
	}
}

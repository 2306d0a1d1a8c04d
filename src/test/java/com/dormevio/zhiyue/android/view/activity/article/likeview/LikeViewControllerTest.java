/*
 * Drives the like button in an article page's footer and checks the count text, its color, and the
 * test server's likedBy map keyed by user id. One test likes and then unlikes as the logged-in
 * user. The other starts anonymous, logs in through the login page, and expects the pending like
 * to go through afterwards.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeViewControllerTest {

	Activity from;

	@Before
	public void setUp() {
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Returns the article's likedBy node, which is a missing node if the article has none, or null
	 * when no article has the id.
	 */
	static JsonNode likedBy(String articleId) {
		for (JsonNode article : TestZhiyueApplication.server.state().path("articles")) {
			if (article.path("id").asText().equals(articleId)) {
				return article.path("likedBy");
			}
		}
		return null;
	}

	@Test
	public void likeThenUnlikeShowsTheServersCountAndState() throws Exception {
		ArticleActivityTest.logIn();
		Activity page = ArticleActivityTest.open(from, "5001", CardMetaAtom.ArticleType.ARTICLE);
		TextView count = page.findViewById(R.id.footer_like_count);
		// Article 5001 starts with one like.
		assertEquals("1", count.getText().toString());

		page.findViewById(R.id.footer_like_btn).performClick();
		AppRunner.idleUntil(() -> count.getText().toString().equals("2"));
		// User 1's entry is 1 after liking and missing after unliking.
		assertEquals(1, likedBy("5001").path("1").asInt());
		assertEquals(page.getResources().getColor(R.color.article_liked), count.getCurrentTextColor());

		page.findViewById(R.id.footer_like_btn).performClick();
		AppRunner.idleUntil(() -> count.getText().toString().equals("1"));
		assertEquals(true, likedBy("5001").path("1").isMissingNode());
		assertEquals(page.getResources().getColor(R.color.iOS7_b), count.getCurrentTextColor());
	}

	@Test
	public void anAnonymousUserIsSentToLogInAndTheLikeGoesOnOnceLoggedIn() throws Exception {
		Activity page = ArticleActivityTest.open(from, "5003", CardMetaAtom.ArticleType.ARTICLE);
		TextView count = page.findViewById(R.id.footer_like_count);
		page.findViewById(R.id.footer_like_btn).performClick();

		// Logging in from the page is expected to resume the like, bringing the count to 1.
		VipLoginActivityTest.logInFrom(page, "13800000001", "123456");
		AppRunner.idleUntil(() -> count.getText().toString().equals("1"));
		assertEquals(1, likedBy("5003").path("1").asInt());
	}
}

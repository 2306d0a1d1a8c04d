/*
 * Drives the push receiver with the app's own push broadcast carrying a JSON payload, and checks
 * each outcome. An article push for this app posts a notification that opens the article, and a
 * push for another app id is dropped. A reply arriving while an activity is in use is reported
 * without a notification, and a ban shows its message and logs the user out. Outcomes are read
 * from the push clicks the server recorded, whose num field names what became of each push. push
 * is public so that other tests can send pushes the same way.
 */
package com.dormevio.zhiyue.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.SplashAdActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZhiyuePushReceiverTest {

	ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();

	/** the app's own push broadcast, as the server's push reaches ZhiyuePushReceiver */
	public static void push(Context context, String json) {
		context.sendBroadcast(new Intent("com.dormevio.zhiyue.android.action.PUSH").setPackage(context.getPackageName())
				.putExtra("payload", json));
	}

	/** what the server heard became of the pushes */
	static boolean reported(String result) {
		for (JsonNode click : TestZhiyueApplication.server.state().path("clicks")) {
			// Only clicks of type push count here; their num field holds the outcome name, such as
			// NOTIFICATION or IGNORED_FOR_APPID.
			if (click.path("type").asText().equals("push") && click.path("num").asText().equals(result)) {
				return true;
			}
		}
		return false;
	}

	NotificationManager notifications() {
		return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void aPushOfAnArticleForThisAppPostsANotificationThatOpensTheArticle() {
		// pid matches this app, so the push is accepted. aid 5001 is the article the notification
		// later opens.
		push(application, "{\"type\":1,\"pid\":\"781811\",\"ct\":\"c1\",\"aid\":5001,\"msg\":\"城南新公园周末开放\"}");
		AppRunner.idleUntil(() -> shadowOf(notifications()).size() == 1);

		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("知悦", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("城南新公园周末开放", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		AppRunner.idleUntil(() -> reported("NOTIFICATION"));
		// the notification opens the app, then the article it fetched with the push
		Activity splash = AppRunner.start(shadowOf(notification.contentIntent).getSavedIntent());
		Activity first = AppRunner.next(splash);
		if (first instanceof SplashAdActivity) {
			// an ad image kept by an earlier start shows for its time first
			AppRunner.pass(Duration.ofSeconds(5));
			// The ad activity's result is handed back to the splash with receiveResult, and only
			// then does the splash start what comes next.
			shadowOf(splash).receiveResult(first.getIntent(), shadowOf(first).getResultCode(), null);
			first = AppRunner.next(splash);
		}
		Activity second = AppRunner.next(splash);
		// The article and the main activity may start in either order. The test takes whichever
		// one is the article and requires the other to be the main frame.
		Activity article = first instanceof ArticleActivity ? first : second;
		assertTrue((first == article ? second : first) instanceof MainFrameActivity);
		String screen = AppRunner.screen(article);
		// Both the article's title and its existing comment must be on screen, which shows the
		// article was fetched and not only announced.
		assertTrue(screen, screen.contains("城南新公园周末开放") && screen.contains("终于开放了！"));
	}

	@Test
	public void aPushForAnotherAppIsDropped() {
		// pid 999999 differs from this app's 781811, so the receiver drops the push and reports
		// IGNORED_FOR_APPID.
		push(application, "{\"type\":1,\"pid\":\"999999\",\"ct\":\"c2\",\"aid\":5001,\"msg\":\"别的应用的文章\"}");
		AppRunner.idleUntil(() -> reported("IGNORED_FOR_APPID"));

		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void aCommentReplyWhileTheAppIsInUseRingsInsteadOfNotifying() {
		// With a resumed activity the app counts as in use, so the type 4 reply is reported as
		// NOTIFICATION_INAPP and no notification is posted.
		Robolectric.buildActivity(Activity.class).setup();
		push(application, "{\"type\":4,\"pid\":\"781811\",\"ct\":\"c3\",\"qmid\":7,\"msg\":\"李四回复了你\"}");
		AppRunner.idleUntil(() -> reported("NOTIFICATION_INAPP"));

		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void aBanShowsWhyAndLogsTheUserOut() throws Exception {
		// Logging in first gives the ban a user to log out.
		ArticleActivityTest.logIn();
		Robolectric.buildActivity(Activity.class).setup();
		push(application, "{\"type\":7,\"pid\":\"781811\",\"ct\":\"c4\",\"msg\":\"你的账号因发广告被封禁\"}");

		// The dialog and the logout are waited for together, since either one may come first.
		AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& application.getZhiyueModel().isUserAnonymous());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你的账号因发广告被封禁", shadowOf(dialog).getTitle().toString());
	}
}

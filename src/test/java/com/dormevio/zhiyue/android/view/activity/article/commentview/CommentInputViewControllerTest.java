/*
 * Builds the comment footer by hand on a plain activity and wires a CommentInputViewController to
 * article 5001. The controller's callback message is recorded in posted, and the tests drive text
 * posts, voice posts and posts sent from the keyboard. Success is judged from the test server's
 * comments and uploads. Failure is judged from toasts, started activities, the draft manager and
 * the upload notification. logIn and lastComment are static so the V2 controller and dialog tests
 * can reuse them.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.view.activity.draft.DraftActivity;
import com.dormevio.zhiyue.android.view.activity.SplashAdActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentInputViewControllerTest {

	ZhiyueApplication application;
	Activity activity;
	CommentInputViewController controller;
	/**
	 * A one-slot array so the lambda set up in setUp can store the message; tests poll it for
	 * non-null to know when a post has finished.
	 */
	ActionMessage[] posted = new ActionMessage[1];

	@Before
	public void setUp() {
		application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		View footer = activity.getLayoutInflater().inflate(R.layout.comment_input, null);
		activity.setContentView(footer);
		// The record overlay comes from a separate layout that is inflated but never attached; its
		// two layouts are handed straight to the view.
		View record = activity.getLayoutInflater().inflate(R.layout.comment_record, null);
		CommentInputView view = new CommentInputView(footer, "",
				(RelativeLayout) record.findViewById(R.id.lay_start_record),
				(RelativeLayout) record.findViewById(R.id.lay_cancel_record));
		controller = new CommentInputViewController(view, 5, false,
				new CommentInputViewController.ReplyMeta("", "5001", null));
		controller.setCallback(message -> posted[0] = message);
	}

	static void logIn() throws Exception {
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login("13800000001", "123456", null,
				false, false);
	}

	static JsonNode lastComment(String articleId) {
		for (JsonNode article : TestZhiyueApplication.server.state().path("articles")) {
			if (article.path("id").asText().equals(articleId)) {
				JsonNode comments = article.path("comments");
				// Returns the final comment. With an empty list, get(-1) on the JSON array yields
				// null, and an unknown article id returns null below.
				return comments.get(comments.size() - 1);
			}
		}
		return null;
	}

	void write(String text) {
		((EditText) activity.findViewById(R.id.text)).setText(text);
	}

	@Test
	public void aTextCommentIsInTheArticlesComments() throws Exception {
		logIn();
		write("周末去看看");
		activity.findViewById(R.id.post_comment).performClick();
		AppRunner.idleUntil(() -> posted[0] != null);

		assertEquals(0, posted[0].getCode());
		JsonNode comment = lastComment("5001");
		assertEquals("周末去看看", comment.path("text").asText());
		assertEquals("张三", comment.path("name").asText());
		// A successful post must leave no draft behind.
		assertTrue(application.getDraftManager().getDrafts().isEmpty());
	}

	@Test
	public void anAnonymousUserIsSentToLogInAndNothingIsPosted() {
		write("周末去看看");
		activity.findViewById(R.id.post_comment).performClick();

		// Without logIn, the click is turned away with a toast and a login request for result, and
		// the article's last comment is still the seeded one.
		assertEquals("必须先登录才能评论", ShadowToast.getTextOfLatestToast());
		assertEquals(VipLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("终于开放了！", lastComment("5001").path("text").asText());
	}

	@Test
	public void aVoiceCommentUploadsItsAudio() throws Exception {
		logIn();
		View button = activity.findViewById(R.id.btn_record);
		// The touch listener is taken before the press so that its private audioRecorder field can
		// be reached once recording has begun.
		View.OnTouchListener recording = shadowOf(button).getOnTouchListener();
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// the microphone's part: what MediaRecorder writes to the recorder's file
		Field field = recording.getClass().getDeclaredField("audioRecorder");
		field.setAccessible(true);
		// Writes five bytes into the file the recorder opened, which the upload size assertion
		// below expects.
		try (FileOutputStream out = new FileOutputStream(((AudioRecorder) field.get(recording)).getCurFileName())) {
			out.write(new byte[] { 1, 2, 3, 4, 5 });
		}
		// A real 300 ms pause separates the down and up events, matching the gap in their event
		// times.
		Thread.sleep(300);
		button.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 10, 10, 0));
		AppRunner.idleUntil(() -> posted[0] != null);

		assertEquals(0, posted[0].getCode());
		JsonNode comment = lastComment("5001");
		// The stored comment must be of type 1 with a length in seconds, and the first upload must
		// be the five m4a bytes.
		assertEquals(1, comment.path("type").asInt());
		assertTrue(comment.path("seconds").asInt() >= 2);
		JsonNode upload = TestZhiyueApplication.server.state().path("uploads").get(0);
		assertEquals("audio/m4a", upload.path("type").asText());
		assertEquals(5, upload.path("size").asInt());
		// The callback's extra carries the new comment as JSON, matched here by its id.
		assertTrue(posted[0].getExtra().contains("\"id\":\"" + comment.path("id").asText() + "\""));
	}

	@Test
	public void aFailedUploadStaysInTheDraftBoxWithANotificationThatOpensIt() throws Exception {
		logIn();
		// Replies to article 404, which the server does not have, so the upload is expected to
		// fail with that reason.
		controller.beginReplyMeta(new CommentInputViewController.ReplyMeta("", "404", null));
		write("没有这篇文章");
		// the keyboard's send key hands the draft to the upload service
		((EditText) activity.findViewById(R.id.text)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The send key only asks for the service; Robolectric does not run it, so it is built and
		// given the start intent by hand.
		Intent started = shadowOf(application).getNextStartedService();
		Robolectric.buildService(DraftUploadService.class, started).create().startCommand(0, 1);
		// Polls until notification 10001 exists with a content intent that names a component,
		// since it is posted from the asynchronous upload path.
		AppRunner.idleUntil(() -> notification() != null && notification().contentIntent != null
				&& shadowOf(notification().contentIntent).getSavedIntent().getComponent() != null);

		List<Draft> drafts = application.getDraftManager().getDrafts();
		assertEquals("没有这篇文章", drafts.get(0).getPostText());
		assertEquals("文章不存在", drafts.get(0).getReason());
		assertEquals(1, application.getDraftManager().getFailed());
		// the notification opens the app, then the draft box
		Activity splash = AppRunner.start(shadowOf(notification().contentIntent).getSavedIntent());
		Activity first = AppRunner.next(splash);
		if (first instanceof SplashAdActivity) {
			// an ad image kept by an earlier start shows for its time first
			AppRunner.pass(Duration.ofSeconds(5));
			// Hands the ad's result back to the entry activity by hand so it goes on to its next
			// start.
			shadowOf(splash).receiveResult(first.getIntent(), shadowOf(first).getResultCode(), null);
			first = AppRunner.next(splash);
		}
		Activity second = AppRunner.next(splash);
		// The draft box and the main frame may start in either order, so each is told apart by
		// type.
		Activity draftBox = first instanceof DraftActivity ? first : second;
		assertTrue((first == draftBox ? second : first) instanceof MainFrameActivity);
		String screen = AppRunner.screen(draftBox);
		assertTrue(screen, screen.startsWith("DraftActivity") && screen.contains("没有这篇文章")
				&& screen.contains("上传失败：文章不存在"));
	}

	Notification notification() {
		NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification("10001", 10001);
	}
}

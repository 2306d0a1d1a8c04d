package com.dormevio.zhiyue.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the app under Robolectric as its host: background tasks run on real threads, so the
 * main looper is idled until what is awaited has happened.
 */
public class AppRunner {

	public static final long TIMEOUT = 20000;

	/**
	 * The main looper is idled first, so done sees what the main thread has run. Then it rechecks
	 * every 20 ms, failing after TIMEOUT ms (20 s).
	 */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("still waiting after " + TIMEOUT + " ms");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** lets the main looper's clock run on, as time passing on a device */
	public static void pass(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/**
	 * Waits for the activity to start another one, and starts it. One started for a result
	 * that finishes by itself hands its result back, and the wait goes on.
	 */
	public static Activity next(Activity from) {
		ShadowActivity shadow = shadowOf(from);
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null);
		// Counts as for a result only if a for-result record with a request code of 0 or more
		// matches the intent just taken.
		ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
		boolean forAResult = forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(started[0]);
		Activity activity = start(started[0]);
		if (!forAResult || !activity.isFinishing()) {
			return activity;
		}
		shadow.receiveResult(started[0], shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		// After handing back the result, the same activity may start yet another, so the wait
		// repeats.
		return next(from);
	}

	public static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** the texts a user sees on the activity's screen */
	public static void visibleTexts(View view, List<String> texts) {
		// A view that is not visible hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static String screen(Activity activity) {
		List<String> texts = new java.util.ArrayList<String>();
		visibleTexts(activity.getWindow().getDecorView(), texts);
		return activity.getClass().getSimpleName() + ": " + texts;
	}
}

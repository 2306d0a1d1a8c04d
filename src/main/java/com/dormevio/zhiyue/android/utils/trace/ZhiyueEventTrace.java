/*
 * Records the app's usage events as lines in the app log under one tag. A failed start-up and an
 * article not made go out as errors; the rest go out as info. Each method builds one message from
 * its arguments. The Context that most of them take is not read here.
 */
package com.dormevio.zhiyue.android.utils.trace;

import android.content.Context;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * The app's usage events, written to the log.
 */
public class ZhiyueEventTrace {

	/**
	 * Every line written here carries this tag, so filtering the log by it shows only these
	 * events.
	 */
	static final String TAG = "ZhiyueEventTrace";

	public static void startException(Context context, String reason) {
		Log.e(TAG, "start exception: " + reason);
	}

	/**
	 * Texts and reasons are joined into the message as they are; a null shows as the word null
	 * through string concatenation.
	 */
	public static void foundDraftRetryEvent(Context context, String text) {
		Log.i(TAG, "draft retry: " + text);
	}

	public static void foundDraftFailedEvent(Context context, String reason) {
		Log.i(TAG, "draft failed: " + reason);
	}

	public static void foundDraftSuccessEvent(Context context, String text) {
		Log.i(TAG, "draft uploaded: " + text);
	}

	public static void commitLikeFailed(Context context) {
		Log.i(TAG, "like failed");
	}

	public static void setFontSize(Context context, String size) {
		Log.i(TAG, "font size: " + size);
	}

	public static void viewCommunity(Context context) {
		Log.i(TAG, "community viewed");
	}

	public static void goPost(Context context) {
		Log.i(TAG, "post editor opened");
	}

	public static void goComment(Context context) {
		Log.i(TAG, "comments viewed");
	}

	public static void viewArticleImage(Context context) {
		Log.i(TAG, "article image viewed");
	}

	public static void foundArticleMakeException(String articleId, Exception e) {
		Log.e(TAG, "article " + articleId + " not made", e);
	}

	public static void goSetting(Context context) {
		Log.i(TAG, "setting");
	}

	public static void setAutoShare(Context context, boolean autoShare) {
		Log.i(TAG, "auto share: " + autoShare);
	}

	public static void updateApp(Context context, String action) {
		Log.i(TAG, "update app: " + action);
	}

	public static void chattingMsgPostFailed(String type) {
		Log.i(TAG, "chatting message not sent: " + type);
	}
}

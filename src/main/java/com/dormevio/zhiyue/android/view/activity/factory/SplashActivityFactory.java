package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

public class SplashActivityFactory {

	static final String EXTRA_FROM_DRAFT = "from_draft";
	static final String EXTRA_NOTICE_TYPE = "notice_type";
	static final String EXTRA_NOTICE = "notice";

	/** the app started from a draft's notification: the splash, then the draft box */
	public static Intent buildIntentFromDraft(Context context, Draft draft) {
		Intent intent = new Intent(context, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(EXTRA_FROM_DRAFT, true);
		return intent;
	}

	public static boolean isFromDraft(Intent intent) {
		return intent != null && intent.getBooleanExtra(EXTRA_FROM_DRAFT, false);
	}

	/** the app started from a push's notification: the splash, then what the push is about */
	public static Intent buildIntentFromNotify(Context context, String pushJson, NoticeType type) {
		Intent intent = new Intent(context, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(EXTRA_NOTICE_TYPE, type.getCode());
		intent.putExtra(EXTRA_NOTICE, pushJson);
		return intent;
	}

	/** null when the app was not started from a push */
	public static NoticeType getNoticeType(Intent intent) {
		return intent == null ? null : NoticeType.getNoticeType(intent.getIntExtra(EXTRA_NOTICE_TYPE, 0));
	}

	/** the push, as JSON */
	public static String getNotice(Intent intent) {
		return intent.getStringExtra(EXTRA_NOTICE);
	}
}

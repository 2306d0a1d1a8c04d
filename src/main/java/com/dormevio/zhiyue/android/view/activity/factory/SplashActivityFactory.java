package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

public class SplashActivityFactory {

	static final String EXTRA_FROM_DRAFT = "from_draft";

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
}

package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

/**
 * Opens the community post editor (the application's getPostNewActivity, CommunityPostActivity)
 * on a draft (a post to edit), handed over as JSON.
 */
public class PostNewActivityBaseFactory {

	static final String DRAFT = "draft";

	public static void startActitity(Context context, ZhiyueApplication application, PostDraft draft) {
		try {
			Intent intent = new Intent(context, application.getPostNewActivity());
			intent.putExtra(DRAFT, JsonWriter.writeValue(draft));
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("PostNewActivityBaseFactory", "the post editor can't be opened", e);
		}
	}

	public static String getDraft(Intent intent) {
		return intent.getStringExtra(DRAFT);
	}
}

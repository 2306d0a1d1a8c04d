package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Opens a list of community posts (community/CommunityActivity): those of one user, or all.
 */
public class CommunityActivityFactory {

	static final String COMMUNITY = "com.dormevio.zhiyue.android.view.activity.community.CommunityActivity";
	static final String TITLE = "title";
	static final String NEED_BACK = "needBack";
	static final String NEED_POST = "needPost";
	static final String PRIVATED = "privated";
	static final String USER_ID = "userId";
	static final String TYPE = "type";
	static final String NEED_FILTER = "needFilter";

	public static void start(Activity activity, String title, boolean needBack, boolean needPost, boolean privated,
			String userId, ContribProvider.ContribType type, boolean needFilter) {
		Intent intent = new Intent().setClassName(activity, COMMUNITY);
		intent.putExtra(TITLE, title);
		intent.putExtra(NEED_BACK, needBack);
		intent.putExtra(NEED_POST, needPost);
		intent.putExtra(PRIVATED, privated);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(TYPE, type.name());
		intent.putExtra(NEED_FILTER, needFilter);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("CommunityActivityFactory", "the community list is not in this build", e);
		}
	}
}

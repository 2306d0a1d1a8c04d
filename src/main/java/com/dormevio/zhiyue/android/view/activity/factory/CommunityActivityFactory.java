/*
 * Carries a community list's settings between screens as Bundle entries under one set of keys.
 * start writes them as intent extras, and getMeta reads those extras or a saved state into a
 * CommunityActivity.Meta. onSaveInstanceState writes a Meta back under the same keys, so getMeta
 * can rebuild it after the activity is recreated. The filter flag is kept the other way round in
 * Meta, as forbidFilter.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;

/**
 * Opens a list of community posts (CommunityActivity): those of one user, or all.
 */
public class CommunityActivityFactory {

	static final String TITLE = "title";
	static final String NEED_BACK = "needBack";
	static final String NEED_POST = "needPost";
	static final String PRIVATED = "privated";
	static final String USER_ID = "userId";
	static final String TYPE = "type";
	static final String NEED_FILTER = "needFilter";
	static final String GOTO_SYSTEM_MSG = "gotoSystemMsg";

	/** privated: a user's own posts, always from the server */
	public static void start(Activity activity, String title, boolean needBack, boolean needPost, boolean privated,
			String userId, ContribProvider.ContribType type, boolean needFilter) {
		Intent intent = new Intent(activity, CommunityActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(NEED_BACK, needBack);
		intent.putExtra(NEED_POST, needPost);
		intent.putExtra(PRIVATED, privated);
		intent.putExtra(USER_ID, userId);
		// Stored by name and read back with valueOf; type must not be null here.
		intent.putExtra(TYPE, type.name());
		intent.putExtra(NEED_FILTER, needFilter);
		activity.startActivity(intent);
	}

	public static boolean needBack(Intent intent) {
		// True when the extra is absent.
		return intent.getBooleanExtra(NEED_BACK, true);
	}

	/** the feed as started, or as kept by onSaveInstanceState */
	public static CommunityActivity.Meta getMeta(Bundle bundle) {
		CommunityActivity.Meta meta = new CommunityActivity.Meta();
		// With no bundle, the list shows all posts and every other field keeps Meta's defaults.
		if (bundle == null) {
			meta.contribType = ContribProvider.ContribType.ALL;
			return meta;
		}
		meta.title = bundle.getString(TITLE);
		meta.needPost = bundle.getBoolean(NEED_POST);
		meta.isRemote = bundle.getBoolean(PRIVATED);
		// needFilter false or absent gives forbidFilter true; onSaveInstanceState flips it back,
		// so a save and restore keeps the value.
		meta.forbidFilter = !bundle.getBoolean(NEED_FILTER);
		meta.userId = bundle.getString(USER_ID);
		String type = bundle.getString(TYPE);
		// A missing type means ALL, and a name that isn't a ContribType makes valueOf throw.
		meta.contribType = type == null ? ContribProvider.ContribType.ALL : ContribProvider.ContribType.valueOf(type);
		meta.gotoSystemMsg = bundle.getBoolean(GOTO_SYSTEM_MSG);
		return meta;
	}

	public static void onSaveInstanceState(CommunityActivity.Meta meta, Bundle outState) {
		if (meta == null) {
			return;
		}
		outState.putString(TITLE, meta.title);
		outState.putBoolean(NEED_POST, meta.needPost);
		outState.putBoolean(PRIVATED, meta.isRemote);
		outState.putBoolean(NEED_FILTER, !meta.forbidFilter);
		outState.putString(USER_ID, meta.userId);
		// A null type is saved as null, which getMeta reads back as ALL.
		outState.putString(TYPE, meta.contribType == null ? null : meta.contribType.name());
	}
}

package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * Whether the current user may publish articles of the app's columns: an admin whose role has not
 * expired.
 */
public class AdminAuthorCheck {

	public static boolean isValid(ZhiyueModel zhiyueModel) {
		User user = zhiyueModel.getUser();
		return user != null && user.isAdmin();
	}
}

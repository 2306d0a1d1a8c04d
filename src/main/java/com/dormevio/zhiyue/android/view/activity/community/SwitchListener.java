package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.ContribListLoader;

/**
 * Switches the feed to the posts the filter picked: the list reloads, the title names the
 * filter (or stays the feed's own for the first one).
 */
public class SwitchListener {

	final String userId;
	final SwitchContext switchContext;
	final CommunityItemView.Context context;
	final ContribListLoader loader;

	public SwitchListener(String userId, SwitchContext switchContext, CommunityItemView.Context context,
			ContribListLoader loader) {
		this.userId = userId;
		this.switchContext = switchContext;
		this.context = context;
		this.loader = loader;
	}

	/** name: the filter's, null to keep the title; ownerId: whose posts, null for the feed's user */
	public void onSwitch(ContribProvider.ContribType type, String ownerId, String name, boolean isRemote) {
		if (StringUtils.isNotBlank(name)) {
			switchContext.titleView.setText(name);
		}
		switchContext.listViewController.switchTo(type, ownerId == null ? userId : ownerId, isRemote);
	}
}

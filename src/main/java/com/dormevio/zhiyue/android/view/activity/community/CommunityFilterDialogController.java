package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * The feed's filter: a tap on the filter button offers all posts or the user's own; the pick
 * goes to the switch listener.
 */
public class CommunityFilterDialogController {

	final Activity activity;
	final View filterView;
	final ZhiyueModel zhiyueModel;
	SwitchListener switchListener;

	public CommunityFilterDialogController(Activity activity, View filterView, ZhiyueModel zhiyueModel) {
		this.activity = activity;
		this.filterView = filterView;
		this.zhiyueModel = zhiyueModel;
		filterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	/** no filter: the button goes */
	public void forbidFilter() {
		filterView.setVisibility(View.GONE);
	}

	public void setOnSwitchListener(SwitchListener switchListener) {
		this.switchListener = switchListener;
	}

	/** the feed's first list, under its own title */
	public void switchTo(ContribProvider.ContribType type, boolean isRemote) {
		switchListener.onSwitch(type, null, null, isRemote);
	}

	void showDialog() {
		final String[] names = { activity.getString(R.string.community_filter_all),
				activity.getString(R.string.community_filter_mine) };
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					switchListener.onSwitch(ContribProvider.ContribType.ALL, zhiyueModel.getUserId(), names[0], true);
				} else {
					switchListener.onSwitch(ContribProvider.ContribType.CONTRIB_BY_USER, zhiyueModel.getUserId(),
							names[1], true);
				}
			}
		}).show();
	}
}

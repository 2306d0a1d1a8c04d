/*
 * Handles a click on one navigation menu item by reading its ClipMeta from the adapter and routing
 * to the matching IMenuAction screen. The clip is fetched at click time from the fixed position,
 * so it reflects whatever the adapter holds at that index then. For contribution lists, the
 * listener also asks AppCountsManager and ZhiyueModel whether to load locally or remotely.
 */
package com.dormevio.zhiyue.android.view.utils.listener.item;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.navigation.adapter.AbstractMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

public class ViewItemListener implements View.OnClickListener {

	private final IMenuAction menuAction;
	private final AbstractMenuAdapter abstractMenuAdapter;
	private final int position;
	private final Context context;
	private final AppCountsManager appCountsManager;
	private final ZhiyueModel zhiyueModel;

	public ViewItemListener(IMenuAction menuAction,
			AbstractMenuAdapter abstractMenuAdapter, int position,
			Context context, AppCountsManager appCountsManager,
			ZhiyueModel zhiyueModel) {
		this.menuAction = menuAction;
		this.abstractMenuAdapter = abstractMenuAdapter;
		this.position = position;
		this.context = context;
		this.appCountsManager = appCountsManager;
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	public void onClick(View view) {

		final ClipMeta clip = abstractMenuAdapter.getClipMeta(position);

		// Items with no column type do nothing on click, and any type not listed here falls
		// through to gotoClip.
		if (clip.getColumnType() != null) {
			switch (clip.getColumnType()) {
			case feed:
				menuAction.gotoUserFeed(clip, true);
				break;
			case user:
				menuAction.gotoMyLike(clip, true);
				break;
			case order:
				menuAction.gotoPublishOrder();
				break;
			case chatting:
				menuAction.gotoChatting(null);
				break;
			case contrib:
				menuAction.gotoContriblist(clip, isRemoteContriblist());
				break;
			case sp:
				menuAction.gotoSp(clip.getItemId(), clip.getName());
				break;
			case post:
				menuAction.gotoTougao();
				break;
			default:
				menuAction.gotoClip(clip, true);
				break;

			}
		}
	}
	
	
	// 已登录且计数存在、没有新投稿时走本地，否则走远程
	private boolean isRemoteContriblist() {

		// Remote is the default and stays for anonymous users and when no counts are found. For
		// example, a logged-in user whose counts show 0 new contributions gets false (local),
		// while 3 new ones or null counts give true.
		boolean isRemote = true;

		if (!isUserAnonymous()) {
			AppCounts counts = appCountsManager.getAppCounts(zhiyueModel.getUserId());
			if (counts != null && counts.getContribNewCount() <= 0) {
				isRemote = false;
			}
		}

		return isRemote;
	}

	private boolean isUserAnonymous() {
		
		if (this.zhiyueModel.isUserAnonymous()) {
			return true;
		}
		
		return false;
	}
}

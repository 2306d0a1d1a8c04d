package com.dormevio.zhiyue.android.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.NavDataNormal;
import com.dormevio.zhiyue.android.view.activity.fixnav.NavPages;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

/**
 * The main frame of the app, entered from the splash: the tab bar (Navigation: the app's fixed
 * columns by hpos, and "more") under the tabs' pages (NavPages), the main page shown and its tab
 * marked. A tab's tap shows its page or runs its action. Back goes to the page shown first, then,
 * unless the app finishes on it, asks for a second back within 2 s before the app ends.
 */
public class MainFrameActivity extends ZhiyueActivity implements Navigation.SwitchListener {

	NavPages navPages;
	Navigation navigation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame);
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		MainMeta meta = getMainMeta(getIntent());
		navPages = new NavPages(this, meta, application.getZhiyueModel().getAppClips().getFixClip());
		navigation = new Navigation(this, new NavDataNormal(), this);
		navPages.show(navPages.getMainNavType(), meta);
		navigation.setSelected(navPages.getMainNavType());
	}

	@Override
	public void swithTo(NavType oldType, Navigation.NavData curData, ClipMeta curMeta) {
		NavType type = curData.getType();
		navPages.show(type, input(type, curMeta));
	}

	// what a tab's page or action starts with: the main page's meta, the community's, or the tab's column
	Object input(NavType type, ClipMeta clip) {
		switch (type) {
		case ARTICLE:
		case SQUARE:
			return navPages.getMainMetaData();
		case COMMUNITY:
			CommunityActivity.Meta meta = CommunityActivityFactory.getMeta(null);
			meta.title = clip == null ? null : clip.getName();
			// as MenuAction.gotoContriblist opens it: the user's, with the publish button and no filter
			meta.needPost = true;
			meta.forbidFilter = true;
			meta.userId = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUserId();
			return meta;
		default:
			return clip;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MainMeta meta = getMainMeta(intent);
		if (meta != null) {
			navPages.show(NavType.ARTICLE, meta);
			navigation.setSelected(NavType.ARTICLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		navPages.onResume();
	}

	@Override
	protected void onPause() {
		navPages.onPause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		navPages.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return navPages.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		navPages.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		navPages.onDestroy();
		super.onDestroy();
	}

	// what a Reloader sent this frame back to, or null
	static MainMeta getMainMeta(Intent intent) {
		String json = intent.getStringExtra(Reloader.MAIN_META);
		try {
			return json == null ? null : JsonParser.getValueEx(json, MainMeta.class);
		} catch (Exception e) {
			return null;
		}
	}
}

package com.dormevio.zhiyue.android.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.NavDataNormal;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

/**
 * The main frame of the app, entered from the splash: the main page (the feed, or the list a
 * Reloader brings it back to) above the tab bar (Navigation: the app's fixed columns by hpos, and
 * "more"), its tab marked. A tab's tap goes to show. Back, unless the app finishes on it, asks for a
 * second back within 2 s before the app ends.
 */
public class MainFrameActivity extends ZhiyueActivity implements Navigation.SwitchListener {

	static final int ARTICLE_REQUEST_CODE_BASE = 100;

	MainActivityController mainPage;
	Navigation navigation;
	long tmpTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame);
		mainPage = new MainActivityController(this, (ViewGroup) findViewById(R.id.main_frame_manager),
				ARTICLE_REQUEST_CODE_BASE);
		mainPage.setNeedAppHeader(true);
		MainMeta meta = getMainMeta(getIntent());
		mainPage.setMetaData(meta);
		mainPage.onCreate(savedInstanceState, meta);
		mainPage.onResume(meta, false);
		navigation = new Navigation(this, new NavDataNormal(), this);
		navigation.setSelected(NavType.ARTICLE);
	}

	@Override
	public void swithTo(NavType oldType, Navigation.NavData curData, ClipMeta curMeta) {
		NavType type = curData.getType();
		show(type, type == NavType.ARTICLE ? mainPage.getMetaData() : curMeta);
	}

	/**
	 * The tab's page or action, with its input (the main page's MainMeta; the column of an action tab).
	 * The tabs' pages other than the main one come with NavPages (README); their taps only mark the tab.
	 */
	void show(NavType type, Object input) {
		MenuAction menuAction = mainPage.getMenuAction();
		switch (type) {
		case ARTICLE:
			mainPage.reload((MainMeta) input);
			break;
		case PLUGIN:
			menuAction.gotoPlugin(((ClipMeta) input).getUrl(), ((ClipMeta) input).getId(), ((ClipMeta) input).getName());
			break;
		case QRSCAN:
			menuAction.gotoQrScan(((ClipMeta) input).getUrl(), ((ClipMeta) input).getId(), ((ClipMeta) input).getName());
			break;
		case SEACH:
			menuAction.gotoSearch();
			break;
		case POST:
			menuAction.gotoTougao();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MainMeta meta = getMainMeta(intent);
		if (meta != null) {
			mainPage.reload(meta);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mainPage.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			ZhiyueApplication application = (ZhiyueApplication) getApplication();
			if (!application.finishOnBack()) {
				if (System.currentTimeMillis() - tmpTime > 2000) {
					Notice.notifyReadyToExit(this);
					tmpTime = System.currentTimeMillis();
				} else {
					application.finish(this);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mainPage.onDestroy();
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

package com.dormevio.zhiyue.android.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

/**
 * The main frame of the app, entered from the splash: the main page (the feed, or the list a
 * Reloader brings it back to) above the tab bar. Back, unless the app finishes on it, asks for a
 * second back within 2 s before the app ends.
 */
public class MainFrameActivity extends ZhiyueActivity {

	static final int ARTICLE_REQUEST_CODE_BASE = 100;

	MainActivityController mainPage;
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

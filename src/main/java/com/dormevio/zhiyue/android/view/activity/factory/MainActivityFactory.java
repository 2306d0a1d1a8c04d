package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.main.MainListActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

/**
 * Opens a list of the main page (MainMeta, handed over as JSON) in a frame of its own, over the
 * main frame rather than in it.
 */
public class MainActivityFactory {

	static final String MAIN_META = "mainMeta";

	public static void startMainFrameNotOnlyPush(Activity activity, MainMeta mainMeta) {
		try {
			Intent intent = new Intent(activity, MainListActivity.class);
			intent.putExtra(MAIN_META, JsonWriter.writeValue(mainMeta));
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("MainActivityFactory", "the list can't be opened", e);
		}
	}

	public static MainMeta getMainMeta(Intent intent) {
		try {
			return JsonParser.getValueEx(intent.getStringExtra(MAIN_META), MainMeta.class);
		} catch (Exception e) {
			return null;
		}
	}
}

package com.dormevio.zhiyue.android.view.navigation.model;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

import java.util.List;

/**
 * Loads the main screen's list again with other data: back to the main screen, opened on a
 * MainMeta (as JSON) that says what to list.
 */
public class Reloader implements IReLoadableMainActivity {

	public static final String MAIN_META = "mainMeta";

	final Activity activity;

	public Reloader(Activity activity) {
		this.activity = activity;
	}

	/** as load: a list opened from a menu is not the main page; the tags and banner are the column's own */
	@Override
	public void reload(CardLink.ShowType showType, String title, IReLoadableMainActivity.DataType dataType,
			String clipId, String tagId, int sub, boolean lbs, boolean privated, boolean hasBranch,
			List<ClipMeta.Tag> tags, boolean showBanner) {
		load(showType, title, dataType, clipId, sub, lbs, !hasBranch, privated, tagId, null);
	}

	/**
	 * The list titled title, of dataType (of the user userId, or of the column clipId and its tag tagId,
	 * sub its kind), shown as showType.
	 */
	public void load(CardLink.ShowType showType, String title, IReLoadableMainActivity.DataType dataType, String clipId,
			int sub, boolean lbs, boolean main, boolean privated, String tagId, String userId) {
		MainMeta meta = new MainMeta();
		meta.setShowType(showType);
		meta.setTitle(title);
		meta.setDataType(dataType);
		meta.setClipId(clipId);
		meta.setSub(sub);
		meta.setLbs(lbs);
		meta.setMain(main);
		meta.setPrivated(privated);
		meta.setTagId(tagId);
		meta.setUserId(userId);
		try {
			Intent intent = new Intent(activity, ((ZhiyueApplication) activity.getApplication()).getCurMainActivity());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(MAIN_META, JsonWriter.writeValue(meta));
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("Reloader", "the main list can't be loaded", e);
		}
	}
}

package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;

/**
 * A main screen whose list can be loaded again with other data.
 */
public interface IReLoadableMainActivity {

	/** the data a main list shows */
	enum DataType {
		// the articles of the app's columns, newest first (个人动态)
		USER_FEED,
		// the articles the current user liked
		MYLIKE_FEED,
		// the articles of one column
		CLIP_FEED,
		// the articles a user liked
		CUTT_USER_DATA_LIKE,
		// the articles a user posted
		CUTT_USER_DATA_POST
	}

	/**
	 * The list titled title, of dataType (of the column clipId and its tag tagId, sub its kind), shown as
	 * showType; lbs: the column lists by place; privated: a private column (or the user's own list);
	 * hasBranch: opened from a menu, not as the main page; tags: the column's tags; showBanner: a banner
	 * may top the list.
	 */
	void reload(CardLink.ShowType showType, String title, DataType dataType, String clipId, String tagId, int sub,
			boolean lbs, boolean privated, boolean hasBranch, List<ClipMeta.Tag> tags, boolean showBanner);
}

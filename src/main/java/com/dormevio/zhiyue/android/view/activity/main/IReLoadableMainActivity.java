package com.dormevio.zhiyue.android.view.activity.main;

/**
 * A main screen whose list can be loaded again with other data.
 */
public interface IReLoadableMainActivity {

	/** the data a main list shows */
	enum DataType {
		// the articles a user liked
		CUTT_USER_DATA_LIKE,
		// the articles a user posted
		CUTT_USER_DATA_POST
	}
}

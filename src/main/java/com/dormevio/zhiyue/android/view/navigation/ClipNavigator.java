package com.dormevio.zhiyue.android.view.navigation;

/**
 * A page that opens one of the app's columns, by its id; pic: the column's pictures are shown.
 */
public interface ClipNavigator {
	void gotoClip(String clipId, boolean pic);
}

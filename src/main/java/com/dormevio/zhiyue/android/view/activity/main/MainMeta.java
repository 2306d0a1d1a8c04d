/*
 * Holds what a main page lists: its title, the kind of data and, by that kind, the column and tag
 * or the user whose likes or posts are shown. MainActivityController picks its query from the data
 * type.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;

/**
 * What the main frame is opened on; handed between activities as JSON.
 */
public class MainMeta {
	String title;
	/**
	 * when null, MainActivityController.queryList lists the user feed
	 */
	IReLoadableMainActivity.DataType dataType;
	CardLink.ShowType showType;
	String clipId;
	String tagId;
	int sub;
	boolean lbs;
	/**
	 * set by the controller's reload as the opposite of hasBranch
	 */
	boolean main;
	boolean privated;
	String userId;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDataType(IReLoadableMainActivity.DataType dataType) {
		this.dataType = dataType;
	}

	public void setShowType(CardLink.ShowType showType) {
		this.showType = showType;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setSub(int sub) {
		this.sub = sub;
	}

	public void setLbs(boolean lbs) {
		this.lbs = lbs;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public void setPrivated(boolean privated) {
		this.privated = privated;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public IReLoadableMainActivity.DataType getDataType() {
		return dataType;
	}

	public String getClipId() {
		return clipId;
	}

	public String getTagId() {
		return tagId;
	}

	public String getUserId() {
		return userId;
	}
}

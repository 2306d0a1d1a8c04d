/*
 * A chat sticker's id and icon, set by the two-argument constructor or left null by the empty one.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

/**
 * 私信里发的表情贴图
 */
public class Sticker {
	String id;
	String icon;

	public Sticker() {
	}

	public Sticker(String id, String icon) {
		this.id = id;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}
}

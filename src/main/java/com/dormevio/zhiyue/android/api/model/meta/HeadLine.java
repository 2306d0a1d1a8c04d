/*
 * Holds one headline entry: item and image ids, a title, image details, an untyped extra object
 * and a card atom. equals compares only the first four of these through the null-aware helper eq,
 * so two headlines that differ only in extraInfo or atom still count as equal.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

public class HeadLine {
	String itemId;
	String imageId;
	String title;
	ImageInfo imageInfo;
	Object extraInfo;
	CardMetaAtom atom;
	
	public CardMetaAtom getAtom() {
		return atom;
	}

	public void setAtom(CardMetaAtom atom) {
		this.atom = atom;
	}

	@Override
	public String toString() {
		// Builds multi-line text with each field on its own line; extraInfo and atom are left out.
		return "itemId = " + this.itemId + "\nimageId = " + this.imageId
				+ "\ntitle = " + this.title + "\nimageInfo"
				+ this.imageInfo.toString();
	}

	@Override
	public boolean equals(Object o) {
		HeadLine h = (HeadLine) o;
		return eq(h.getItemId(), this.itemId)
				&& eq(h.getImageId(), this.imageId)
				&& eq(h.getTitle(), this.title)
				&& eq(h.getImageInfo(), this.imageInfo);

	}

	/**
	 * Two nulls count as equal, a null against a non-null as unequal; otherwise the result is
	 * a.equals(b).
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	public Object getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Object extraInfo) {
		this.extraInfo = extraInfo;
	}
}

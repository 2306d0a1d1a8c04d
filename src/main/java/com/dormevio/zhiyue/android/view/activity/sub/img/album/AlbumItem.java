/*
 * A plain holder for one folder of pictures: its cover image source, its name and its image
 * drafts, each set and read through a matching accessor with no checks.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import java.util.List;

/**
 * A folder of the device's pictures.
 */
public class AlbumItem {
	String coverImgSrc;
	String name;
	/**
	 * The setter stores the given list object itself and the getter returns that same object, so a
	 * change made through either side is seen by both.
	 */
	List<ImageDraftImpl> imgList;

	public String getCoverImgSrc() {
		return coverImgSrc;
	}

	public void setCoverImgSrc(String coverImgSrc) {
		this.coverImgSrc = coverImgSrc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ImageDraftImpl> getImgList() {
		return imgList;
	}

	public void setImgList(List<ImageDraftImpl> imgList) {
		this.imgList = imgList;
	}
}

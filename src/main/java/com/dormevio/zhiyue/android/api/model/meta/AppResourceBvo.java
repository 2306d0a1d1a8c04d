/*
 * Holds the same kind of resource data as AppResource, but its headlines are a HeadLineBvo list
 * named hl, and splash width and height have setters. Here those two start at zero, not 640 and
 * 1136, so a value that is never set reads as 0.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class AppResourceBvo {

	/**
	 * hl may be null until setHl is called; the list is kept and returned as the same object.
	 */
	List<HeadLineBvo> hl;
	String naviTitleImg;

	String splash;
	int splashTime;
	int splashWidth;
	int splashHeight;

	public String getNaviTitleImg() {
		return naviTitleImg;
	}

	public void setNaviTitleImg(String naviTitleImg) {
		this.naviTitleImg = naviTitleImg;
	}

	public String getSplash() {
		return splash;
	}

	public void setSplash(String splash) {
		this.splash = splash;
	}

	public int getSplashTime() {
		return splashTime;
	}

	public void setSplashTime(int splashTime) {
		this.splashTime = splashTime;
	}

	public int getSplashHeight() {
		return splashHeight;
	}

	public void setSplashHeight(int splashHeight) {
		this.splashHeight = splashHeight;
	}

	public int getSplashWidth() {
		return splashWidth;
	}

	public void setSplashWidth(int splashWidth) {
		this.splashWidth = splashWidth;
	}

	public List<HeadLineBvo> getHl() {
		return hl;
	}

	public void setHl(List<HeadLineBvo> hl) {
		this.hl = hl;
	}

}

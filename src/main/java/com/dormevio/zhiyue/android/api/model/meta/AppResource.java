/*
 * Holds app resource data: a headline list, a navigation title image and splash settings. Splash
 * width and height start at 640 and 1136 and have getters but no setters, so code in this class
 * never changes them.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class AppResource {
	public static final int DEFAULT_SPLASH_WIDTH = 640;
	public static final int DEFAULT_SPLASH_HEIGHT = 1136;

	List<HeadLine> headLines;
	String naviTitleImg;

	/**
	 * splashTime defaults to zero and is stored exactly as given; this class sets no unit or range
	 * for it.
	 */
	String splash;
	int splashTime;
	int splashWidth = DEFAULT_SPLASH_WIDTH;
	int splashHeight = DEFAULT_SPLASH_HEIGHT;

	public List<HeadLine> getHeadLines() {
		return headLines;
	}

	public void setHeadLines(List<HeadLine> headLines) {
		this.headLines = headLines;
	}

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

	public int getSplashWidth() {
		return splashWidth;
	}

	public int getSplashHeight() {
		return splashHeight;
	}

}

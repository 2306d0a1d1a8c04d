package com.dormevio.zhiyue.android.view.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * The header of a profile: a background picture behind the intro, half the screen's width high,
 * that scrolls slower than the page (a place holder in the page keeps its room).
 */
public class ScrollShowBackgroundController {

	final View body;
	final View holder;
	final View background;
	final View intro;

	public ScrollShowBackgroundController(View body, View holder, View background, View intro) {
		this.body = body;
		this.holder = holder;
		this.background = background;
		this.intro = intro;
	}

	public void start(int widthPixels) {
		int height = widthPixels / 2;
		setHeight(background, height);
		setHeight(holder, height);
		body.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				background.setTranslationY(-body.getScrollY() / 2f);
				intro.setTranslationY(-body.getScrollY());
			}
		});
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}

/*
 * Bundles what the main frame's list rows draw with: a context and an image fetcher that are
 * handed in, and an inflater made once from the context. The display metrics and the application
 * are read from the context on each call rather than kept.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * What the lists of the main frame draw with: the context, the screen, an image fetcher, an
 * inflater and the application.
 */
public class MainFrameContext {

	public final Context context;
	final ZhiyueScopedImageFetcher imageFetcher;
	final LayoutInflater inflater;

	public MainFrameContext(Context context, ZhiyueScopedImageFetcher imageFetcher) {
		this.context = context;
		this.imageFetcher = imageFetcher;
		// made here, once, so every row inflates through the same inflater
		this.inflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return context;
	}

	public DisplayMetrics getDisplayMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	public ZhiyueScopedImageFetcher getImageFetcher() {
		return imageFetcher;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public ZhiyueApplication getApplication() {
		// the cast holds only while the application class is ZhiyueApplication; any other
		// application context throws ClassCastException
		return (ZhiyueApplication) context.getApplicationContext();
	}
}

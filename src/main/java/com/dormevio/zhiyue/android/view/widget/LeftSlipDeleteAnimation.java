package com.dormevio.zhiyue.android.view.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A list row that slides left to show its delete button: the row's touches are handed to onTouch.
 * The content (left) follows the finger by up to width px; let go past half of it, the row stays
 * open and its delete button can be tapped, else it closes. A tap on a closed row is a click,
 * on an open one it closes the row.
 */
public class LeftSlipDeleteAnimation {

	public interface ClickCallback {
		void onDelete(View view);

		void onClick(View view);

		/** the row starts sliding */
		void onAnimation(View view);
	}

	static final long DURATION = 200;

	final int width;
	final View deleteView;
	final View leftView;
	final ClickCallback callback;

	float downX;
	float startTranslation;
	boolean sliding;
	boolean opened;

	public LeftSlipDeleteAnimation(int width, View deleteView, View leftView, ClickCallback callback) {
		this.width = width;
		this.deleteView = deleteView;
		this.leftView = leftView;
		this.callback = callback;
		deleteView.setVisibility(View.INVISIBLE);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
				LeftSlipDeleteAnimation.this.callback.onDelete(v);
			}
		});
	}

	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			startTranslation = leftView.getTranslationX();
			sliding = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (!sliding && Math.abs(dx) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
				sliding = true;
				deleteView.setVisibility(View.VISIBLE);
				callback.onAnimation(view);
			}
			if (sliding) {
				leftView.setTranslationX(Math.max(-width, Math.min(0, startTranslation + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (sliding) {
				settle();
			} else if (opened) {
				close();
			} else {
				callback.onClick(view);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			settle();
			return true;
		default:
			return false;
		}
	}

	void settle() {
		if (leftView.getTranslationX() < -width / 2f) {
			opened = true;
			deleteView.setVisibility(View.VISIBLE);
			leftView.animate().translationX(-width).setDuration(DURATION);
		} else {
			close();
		}
	}

	void close() {
		opened = false;
		deleteView.setVisibility(View.INVISIBLE);
		leftView.animate().translationX(0).setDuration(DURATION);
	}
}

/*
 * Extends EditText with one hook: when the view loses focus, after the platform's focus handling
 * has run, it asks ViewUtils.hideSoftInputMode to hide the keyboard for this view.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dormevio.zhiyue.android.utils.ViewUtils;

/**
 * An input that hides the soft keyboard when it loses the focus.
 */
public class AutoHideSoftInputEditView extends EditText {

	public AutoHideSoftInputEditView(Context context) {
		super(context);
	}

	public AutoHideSoftInputEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Super runs first, so the platform's focus change is complete before the keyboard is
		// hidden.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Gaining focus does nothing here.
		if (!focused) {
			ViewUtils.hideSoftInputMode(this, getContext(), true);
		}
	}
}

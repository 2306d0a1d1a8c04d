package com.dormevio.zhiyue.android.view.badge;

import android.widget.TextView;

/**
 * A badge drawn by a TextView: a subclass shows or hides it, with its count, when its badge
 * type is broadcast (BadgeRegister).
 */
public abstract class TextBadgeView {

	protected final TextView view;

	public TextBadgeView(TextView view) {
		this.view = view;
	}

	protected abstract void setVisible(boolean show);
}

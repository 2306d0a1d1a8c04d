package com.dormevio.zhiyue.android.utils.emoticon.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for texts that carry emoticons (comments, replies).
 */
public class EmoticonTextView extends TextView {

	public EmoticonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

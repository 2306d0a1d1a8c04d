package com.dormevio.zhiyue.android.utils.emoticon.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The comment edit box that emoticons are put in.
 */
public class EmoticonTextEdit extends EditText {

	public EmoticonTextEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

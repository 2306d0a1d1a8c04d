package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.dormevio.zhiyue.android.R;

/**
 * An image button that shows its content description as a word over its image, for the
 * buttons whose art is a plain shape.
 */
public class LabeledImageButton extends ImageButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabeledImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 scaled pixels, so the label follows the user's font size, e.g. 24 px at scaledDensity
		// 2.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setColor(getResources().getColor(R.color.font_black));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word != null) {
			// ascent is negative, so (height - ascent - descent) / 2 puts the baseline where the
			// text's middle meets the view's middle.
			canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}
}

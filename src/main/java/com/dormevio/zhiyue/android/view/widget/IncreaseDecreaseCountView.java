/*
 * Builds its own three children in code, a "-" button, the count text and a "+" button. The count
 * is kept in a field, and setCount updates it, the text and the callback together.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * A count the user sets with "-" and "+" (never below 0); each change is handed to the callback.
 */
public class IncreaseDecreaseCountView extends LinearLayout {

	public interface CountViewCallback {
		void handle(int count);
	}

	/**
	 * Starts at 0 to match the text set at the end of the constructor.
	 */
	int count;
	CountViewCallback callBack;
	final Button decrease;
	final Button increase;
	final TextView text;

	public IncreaseDecreaseCountView(Context context) {
		this(context, null);
	}

	public IncreaseDecreaseCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		decrease = new Button(context);
		decrease.setId(R.id.btn_count_decrease);
		decrease.setText("-");
		text = new TextView(context);
		text.setId(R.id.text_count);
		text.setGravity(Gravity.CENTER);
		text.setMinEms(2);
		increase = new Button(context);
		increase.setId(R.id.btn_count_increase);
		increase.setText("+");
		addView(decrease);
		addView(text);
		addView(increase);
		decrease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this button keeps the floor at 0; setCount shows any value it is given,
				// negative ones included.
				if (count > 0) {
					setCount(count - 1);
				}
			}
		});
		increase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no upper limit.
				setCount(count + 1);
			}
		});
		// Set directly, not through setCount, so no callback fires while the view is being built.
		text.setText("0");
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
		text.setText(Integer.toString(count));
		// Fires on every setCount, whether it comes from a button or a caller, even when the value
		// is unchanged.
		if (callBack != null) {
			callBack.handle(count);
		}
	}

	public void setCallBack(CountViewCallback callBack) {
		this.callBack = callBack;
	}

	/** false: the count is shown, not changed */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The buttons are hidden rather than greyed out, so only the count text stays in the row.
		decrease.setVisibility(enabled ? VISIBLE : GONE);
		increase.setVisibility(enabled ? VISIBLE : GONE);
	}
}

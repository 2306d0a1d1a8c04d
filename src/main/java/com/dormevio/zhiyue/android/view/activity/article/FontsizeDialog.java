package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dormevio.zhiyue.android.R;

/**
 * The article font size picker: small, medium or large, the current one marked. A size is kept
 * (UserSettings) as the page script that sets it.
 */
public class FontsizeDialog extends Dialog {

	static final int DEFAULT_INDEX = 1;

	static String[] fontSizes;

	/** reads the sizes' scripts from the app's resources */
	public static void initFontSize(Context context) {
		fontSizes = context.getResources().getStringArray(R.array.article_font_sizes);
	}

	/** the index (0 small, 1 medium, 2 large) of a kept size; medium if none is kept */
	public static int matchIndex(String fontSize) {
		for (int i = 0; i < fontSizes.length; i++) {
			if (fontSizes[i].equals(fontSize)) {
				return i;
			}
		}
		return DEFAULT_INDEX;
	}

	public static String getFontSize(int index) {
		return fontSizes[index];
	}

	FontsizeDialog(Context context) {
		super(context, R.style.common_dialog);
	}

	public static class Builder {
		final Context context;
		// small, medium, large
		final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];
		int marginTop;
		int selected = DEFAULT_INDEX;

		public Builder(Context context) {
			this.context = context;
		}

		/** large */
		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			listeners[2] = listener;
			return this;
		}

		/** medium */
		public Builder setNeutralButton(DialogInterface.OnClickListener listener) {
			listeners[1] = listener;
			return this;
		}

		/** small */
		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			listeners[0] = listener;
			return this;
		}

		/** the dialog's distance from the top of the screen, in dp */
		public Builder setMarginTop(int marginTop) {
			this.marginTop = marginTop;
			return this;
		}

		public Builder setSelectedBtn(int index) {
			this.selected = index;
			return this;
		}

		public FontsizeDialog create() {
			final FontsizeDialog dialog = new FontsizeDialog(context);
			dialog.setContentView(R.layout.fontsize_dialog);
			final View[] buttons = { dialog.findViewById(R.id.btn_font_small), dialog.findViewById(R.id.btn_font_medium),
					dialog.findViewById(R.id.btn_font_large) };
			for (int i = 0; i < buttons.length; i++) {
				final int which = i;
				buttons[i].setSelected(i == selected);
				buttons[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (View button : buttons) {
							button.setSelected(button == v);
						}
						if (listeners[which] != null) {
							listeners[which].onClick(dialog, which);
						}
						dialog.dismiss();
					}
				});
			}
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.gravity = Gravity.TOP;
			params.y = (int) (marginTop * context.getResources().getDisplayMetrics().density);
			dialog.getWindow().setAttributes(params);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}

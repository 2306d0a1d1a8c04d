package com.dormevio.zhiyue.android.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * An activity with the app's header: a title, a button on its left and maybe one on its right,
 * whose taps go to the activity's FrameHeader1btn or FrameHeader2btn.
 */
public class FrameActivity extends FrameActivityBase {

	public interface FrameHeader1btn {
		void btnActionHeaderLeft(View view);
	}

	public interface FrameHeader2btn {
		void btnActionHeaderLeft(View view);

		void btnActionHeaderRight0(View view);
	}

	public interface FrameFooter {
		void btnActionFooter0(View view);

		void btnActionFooter1(View view);

		void btnActionFooter2(View view);

		void btnActionFooter3(View view);
	}

	// whether the emoticon panel of the activity's comment box offers stickers too
	public boolean needSticker() {
		return true;
	}

	// the left button goes back unless the activity says otherwise
	public void btnActionHeaderLeft(View view) {
		finish();
	}

	protected void initHeader1Btn(int titleResId, int leftResId) {
		((TextView) findViewById(R.id.header_title)).setText(titleResId);
		ImageButton left = (ImageButton) findViewById(R.id.btn_header_left);
		if (leftResId != 0) {
			left.setImageResource(leftResId);
		}
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnActionHeaderLeft(view);
			}
		});
	}

	/**
	 * The footer's four buttons, with their icons.
	 */
	protected void initFooter(int icon0, int icon1, int icon2, int icon3) {
		int[] ids = { R.id.btn_footer_0, R.id.btn_footer_1, R.id.btn_footer_2, R.id.btn_footer_3 };
		int[] icons = { icon0, icon1, icon2, icon3 };
		for (int i = 0; i < ids.length; i++) {
			ImageButton button = (ImageButton) findViewById(ids[i]);
			button.setImageResource(icons[i]);
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FrameFooter footer = (FrameFooter) FrameActivity.this;
					switch (index) {
					case 0:
						footer.btnActionFooter0(view);
						break;
					case 1:
						footer.btnActionFooter1(view);
						break;
					case 2:
						footer.btnActionFooter2(view);
						break;
					default:
						footer.btnActionFooter3(view);
					}
				}
			});
		}
	}

	/**
	 * The header with a title, a button with an icon on its left and one with a text on its right.
	 */
	protected void initHeader2BtnSP(int titleResId, int leftResId, int rightTextResId) {
		initHeader1Btn(titleResId, leftResId);
		Button right = (Button) findViewById(R.id.btn_header_right_0);
		right.setText(rightTextResId);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((FrameHeader2btn) FrameActivity.this).btnActionHeaderRight0(view);
			}
		});
	}
}

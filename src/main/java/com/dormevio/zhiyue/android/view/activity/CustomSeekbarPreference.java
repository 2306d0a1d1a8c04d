/*
 * A settings row whose seek bar sets the screen brightness from MIN to MAX percent. The bar runs
 * from 0 to MAX-MIN, and MIN is added to its value when it is stored and taken off when it is
 * shown. The user's moves are persisted and, once setActivity has supplied a window, applied to it
 * at once.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * The screen's brightness, 10 to 100 percent, on a seek bar: it is kept under the preference's
 * key, and the activity set with setActivity shows it at once.
 */
public class CustomSeekbarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	static final int MIN = 10;
	static final int MAX = 100;

	Activity activity;

	public CustomSeekbarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		// Applies the stored value as soon as the window is known, or full brightness when nothing
		// is stored yet.
		apply(getPersistedInt(MAX));
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_seekbar, parent, false);
		((TextView) view.findViewById(R.id.title)).setText(getTitle());
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		// With MAX 100 and MIN 10 the bar runs 0..90, and a stored 55 shows as progress 45.
		seekBar.setMax(MAX - MIN);
		seekBar.setProgress(getPersistedInt(MAX) - MIN);
		seekBar.setOnSeekBarChangeListener(this);
		return view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the user's moves are saved, not the setProgress call made while the view is built.
		if (fromUser) {
			persistInt(progress + MIN);
			apply(progress + MIN);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void apply(int percent) {
		if (activity != null) {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			// Window brightness is a fraction, so 55 percent becomes 0.55.
			params.screenBrightness = percent / 100f;
			activity.getWindow().setAttributes(params);
		}
	}
}

package com.dormevio.zhiyue.android.view.activity.qrscan;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The shade over the camera's picture while the camera starts: once the preview is in place it
 * fades out and is gone.
 */
public class CameraCurtain {

	static final long OPEN_MILLIS = 600;

	public CameraCurtain(final View curtain) {
		AlphaAnimation open = new AlphaAnimation(1f, 0f);
		open.setDuration(OPEN_MILLIS);
		open.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				curtain.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		curtain.startAnimation(open);
	}
}

// Stands in for the com.slidingmenu.lib SlidingMenu library (jfeinstein10's SlidingMenu, not on Maven Central as a jar).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// A menu behind the content: a horizontal drag over the content slides it right and
// uncovers the menu; let go past half the menu width and the menu opens.
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	final FrameLayout behind;
	final FrameLayout above;
	final int touchSlop;
	int mode = LEFT;
	int touchModeAbove;
	int shadowWidth;
	Drawable shadowDrawable;
	float fadeDegree;
	int behindWidth;
	OnOpenedListener onOpenedListener;
	float downX;
	float downY;
	boolean dragging;
	boolean slidingEnabled = true;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBehindWidth(getResources().getDisplayMetrics().widthPixels);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	// the part of the content still visible when the menu is open
	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidthRes(int resId) {
		setBehindWidth(getResources().getDimensionPixelSize(resId));
	}

	private void setBehindWidth(int width) {
		behindWidth = width;
		behind.getLayoutParams().width = width;
		behind.requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	// the activity's content view moves into this view, which takes its place
	public void attachToActivity(Activity activity, int slideStyle) {
		// This stub ignores the slideStyle argument and always moves the content view; the real
		// library, given SLIDING_WINDOW, moves the window's decor content instead.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			above.addView(content);
		}
		contentParent.addView(this);
	}

	/** false: the swipe does nothing */
	public void setSlidingEnabled(boolean slidingEnabled) {
		this.slidingEnabled = slidingEnabled;
	}

	public boolean isMenuShowing() {
		return above.getTranslationX() > 0;
	}

	/** closes the menu if it is showing, else opens it */
	public void toggle() {
		if (isMenuShowing()) {
			scrollContentTo(0);
		} else {
			scrollContentTo(behindWidth);
			if (onOpenedListener != null) {
				onOpenedListener.onOpened();
			}
		}
	}

	private boolean canDrag() {
		// In this stub dragging works only in LEFT mode with TOUCHMODE_FULLSCREEN; the real
		// library also lets TOUCHMODE_MARGIN drag from the content's left edge.
		return slidingEnabled && mode == LEFT && touchModeAbove == TOUCHMODE_FULLSCREEN && behindWidth > 0;
	}

	// a drag starts once the finger has moved right past the touch slop, more across than down
	private void checkDrag(MotionEvent event) {
		float dx = event.getX() - downX;
		if (!dragging && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
			dragging = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!canDrag()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(event);
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canDrag()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(event);
			if (dragging) {
				scrollContentTo(event.getX() - downX);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (above.getTranslationX() > behindWidth / 2f) {
				scrollContentTo(behindWidth);
				if (onOpenedListener != null) {
					onOpenedListener.onOpened();
				}
			} else {
				scrollContentTo(0);
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollContentTo(0);
			dragging = false;
			break;
		}
		return true;
	}

	private void scrollContentTo(float x) {
		x = Math.max(0, Math.min(behindWidth, x));
		// In this stub the content jumps to the new position at once, on toggle and on release as
		// well, while the real library animates the slide.
		above.setTranslationX(x);
		behind.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
		behind.setAlpha(1 - fadeDegree * (1 - x / behindWidth));
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && shadowWidth > 0) {
			int left = (int) above.getTranslationX();
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
			shadowDrawable.draw(canvas);
		}
	}
}

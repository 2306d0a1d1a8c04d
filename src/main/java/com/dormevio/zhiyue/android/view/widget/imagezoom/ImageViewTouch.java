/*
 * Turns touches into zoom changes on ImageViewTouchBase: each event goes to a ScaleGestureDetector
 * and then a GestureDetector. A pinch multiplies the current zoom around the fingers' focus point,
 * a double tap switches between 1 and 2, and a confirmed single tap goes to the listener if one is
 * set.
 */
package com.dormevio.zhiyue.android.view.widget.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The zoomable image view of the image viewer: pinch or double tap to zoom, a single tap goes
 * to its listener.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	public interface OnImageViewTouchSingleTapListener {
		void onSingleTapConfirmed();
	}

	OnImageViewTouchSingleTapListener singleTapListener;
	final ScaleGestureDetector scaleDetector;
	final GestureDetector gestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(getZoom() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (singleTapListener != null) {
					singleTapListener.onSingleTapConfirmed();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A zoom above 1 goes back to 1, and any other zoom goes to 2; for example, at 1.5
				// after a pinch a double tap returns to 1.
				zoomTo(getZoom() > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
		this.singleTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true always keeps the rest of each gesture coming to this view after
		// ACTION_DOWN, which both detectors need to see.
		return true;
	}
}

package com.dormevio.zhiyue.android.view.widget.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its image as the display type says, zoomed by a scale on top.
 */
public class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		// the image at its own size
		NONE,
		// the whole image, as large as the view lets it be
		FIT_TO_SCREEN
	}

	static final float MAX_ZOOM = 4f;

	DisplayType displayType = DisplayType.NONE;
	float zoom = 1f;
	float centerX;
	float centerY;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType displayType) {
		this.displayType = displayType;
		zoomTo(1f, 0, 0);
	}

	public float getZoom() {
		return zoom;
	}

	/** zooms to the scale (1 to MAX_ZOOM) around the point */
	public void zoomTo(float scale, float x, float y) {
		zoom = Math.max(1f, Math.min(MAX_ZOOM, scale));
		centerX = x;
		centerY = y;
		updateMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		zoom = 1f;
		updateMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	void updateMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = drawable.getIntrinsicWidth();
		float dh = drawable.getIntrinsicHeight();
		float vw = getWidth();
		float vh = getHeight();
		float base = 1f;
		if (displayType == DisplayType.FIT_TO_SCREEN && vw > 0 && vh > 0) {
			base = Math.min(vw / dw, vh / dh);
		}
		Matrix matrix = new Matrix();
		matrix.postScale(base, base);
		matrix.postTranslate((vw - dw * base) / 2, (vh - dh * base) / 2);
		matrix.postScale(zoom, zoom, centerX, centerY);
		setImageMatrix(matrix);
	}
}

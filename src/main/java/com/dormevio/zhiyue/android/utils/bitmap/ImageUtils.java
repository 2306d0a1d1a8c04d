package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

public class ImageUtils {
	public static class ImageDrawInfo {
		public int imageWidth;
		public int imageHeight;

		ImageDrawInfo(int imageWidth, int imageHeight) {
			this.imageWidth = imageWidth;
			this.imageHeight = imageHeight;
		}
	}

	// the image at the width of the screen, its height in proportion
	public static ImageDrawInfo fixWidthOptimizeDrawInfoForStart(int imageWidth, int imageHeight, int screenWidth) {
		return new ImageDrawInfo(screenWidth, Math.round((float) imageHeight * screenWidth / imageWidth));
	}

	// sizes the view so the bitmap covers reqWidth x reqHeight, centered across and kept from its top:
	// what overflows below (or at the sides) is cut by the parent
	public static void setLayoutParamsForCropHead(LinearLayout.LayoutParams layoutParams, int reqWidth,
			int reqHeight, Bitmap bitmap) {
		float scale = Math.max((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
		layoutParams.width = Math.round(bitmap.getWidth() * scale);
		layoutParams.height = Math.round(bitmap.getHeight() * scale);
		layoutParams.leftMargin = (reqWidth - layoutParams.width) / 2;
	}
}

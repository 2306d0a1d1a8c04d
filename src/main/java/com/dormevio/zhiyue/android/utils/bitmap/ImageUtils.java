package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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

	// lays the image out as a rect of rectWidth x rectHeight inside its frame (the frame adds the padding)
	// and returns the size to request: the image scaled to cover the rect, never above its own size
	public static ImageDrawInfo fixRectOptimizeDrawInfoForStart(ViewGroup.LayoutParams frameLayoutParams,
			int framePaddingWidth, int framePaddingHeight, ViewGroup.LayoutParams imageLayoutParams, int imageWidth,
			int imageHeight, int rectWidth, int rectHeight) {
		imageLayoutParams.width = rectWidth;
		imageLayoutParams.height = rectHeight;
		frameLayoutParams.width = rectWidth + framePaddingWidth;
		frameLayoutParams.height = rectHeight + framePaddingHeight;
		if (imageWidth <= 0 || imageHeight <= 0) {
			return new ImageDrawInfo(rectWidth, rectHeight);
		}
		float scale = Math.max((float) rectWidth / imageWidth, (float) rectHeight / imageHeight);
		if (scale >= 1) {
			return new ImageDrawInfo(imageWidth, imageHeight);
		}
		return new ImageDrawInfo(Math.round(imageWidth * scale), Math.round(imageHeight * scale));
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

	// the QR code of the text, black on white, width x height
	public static Bitmap create2DCode(String text, int width, int height) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}

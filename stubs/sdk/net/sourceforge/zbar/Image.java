// Stands in for ZBar's Android binding (net.sourceforge.zbar, native, not to be had here): a frame to scan.
package net.sourceforge.zbar;

/**
 * A camera frame. Only "Y800" (grey, one byte a pixel, row by row) is read; an NV21 preview
 * frame starts with that plane, so it can be handed on as it is.
 */
public class Image {
	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}

/*
 * Copies a width and height out of an ItemSize when it is built and adds whether the picture is
 * forced round. It has no setters.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

public class ImageSize {
    private int width;
    private int height;
    private boolean forceRound;

    public ImageSize(ItemSize size, boolean forceRound) {
        this.width = size.getWidth();
        this.height = size.getHeight();
        this.forceRound = forceRound;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isForceRound() {
        return forceRound;
    }
}

package com.dormevio.zhiyue.android.view.navigation.model.pojo;

// the size of an item of the menu grid, in pixels
public class ItemSize {
    private final int width;
    private final int height;

    public ItemSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

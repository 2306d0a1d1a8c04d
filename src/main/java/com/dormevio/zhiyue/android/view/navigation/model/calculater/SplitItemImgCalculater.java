package com.dormevio.zhiyue.android.view.navigation.model.calculater;

import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

// the picture of a grid item: a square of three fifths of the item's smaller side, over its name
public class SplitItemImgCalculater {

    public static ItemSize calculate(ItemSize itemSize) {
        int side = Math.min(itemSize.getWidth(), itemSize.getHeight()) * 3 / 5;
        return new ItemSize(side, side);
    }
}

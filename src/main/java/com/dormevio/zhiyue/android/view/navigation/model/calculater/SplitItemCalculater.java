package com.dormevio.zhiyue.android.view.navigation.model.calculater;

import android.content.Context;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

// the size of an item of the menu grid: a third of the screen's width, and no taller than the rows
// fit in the part h1hRatio of the height under the banner
public class SplitItemCalculater {
    public static final int COLUMNS = 3;

    public static ItemSize calculate(Context context, int rowCount, float h1hRatio) {
        SystemManagers systemManager = ((ZhiyueApplication) context.getApplicationContext()).getSystemManager();
        int width = systemManager.getDisplayMetrics().widthPixels / COLUMNS;
        int availableHeight = systemManager.getUserFrameHeight()
                - systemManager.getDimensionPixelSize(R.dimen.banner_height);
        int rowsHeight = (int) (availableHeight * h1hRatio)
                - systemManager.getDimensionPixelSize(R.dimen.nav_split_padding_y)
                - (rowCount - 1) * systemManager.getDimensionPixelSize(R.dimen.nav_split_spacing_y);
        return new ItemSize(width, Math.min(width, rowsHeight / rowCount));
    }
}

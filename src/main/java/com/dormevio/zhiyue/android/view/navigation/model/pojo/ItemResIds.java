package com.dormevio.zhiyue.android.view.navigation.model.pojo;

public class ItemResIds {
    private int userShowTypeResId;
    private int systemShowTypeResId;

    public int getUserShowTypeResId() {
        return userShowTypeResId;
    }

    public int getSystemShowTypeResId() {
        return systemShowTypeResId;
    }
}

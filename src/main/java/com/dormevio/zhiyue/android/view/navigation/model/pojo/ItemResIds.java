package com.dormevio.zhiyue.android.view.navigation.model.pojo;

public class ItemResIds {
    private int userShowTypeResId;
    private int systemShowTypeResId;

    /** one layout for the columns of users and of the system alike */
    public ItemResIds(int resId) {
        this.userShowTypeResId = resId;
        this.systemShowTypeResId = resId;
    }

    public int getUserShowTypeResId() {
        return userShowTypeResId;
    }

    public int getSystemShowTypeResId() {
        return systemShowTypeResId;
    }
}

/*
 * Fills a new ItemBgResIds so that each of six system column kinds gets the same item background.
 * The QR scan kind is given no background here, unlike in the picture ids.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemBgResIds;

// the backgrounds of the system's columns in the grid
public class SplitBgGetter {

    public static ItemBgResIds get() {
        ItemBgResIds ids = new ItemBgResIds();
        ids.setUserFeed(R.drawable.nav_split_item_bg);
        ids.setMyLiked(R.drawable.nav_split_item_bg);
        ids.setDiscuss(R.drawable.nav_split_item_bg);
        ids.setChatting(R.drawable.nav_split_item_bg);
        ids.setPostnew(R.drawable.nav_split_item_bg);
        ids.setOrder(R.drawable.nav_split_item_bg);
        return ids;
    }
}

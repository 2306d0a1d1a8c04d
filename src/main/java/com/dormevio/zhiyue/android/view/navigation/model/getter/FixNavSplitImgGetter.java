/*
 * Fills a new ItemImgResIds with a fixed drawable for each of seven system column kinds: user
 * feed, liked, discussion, chatting, new post, QR scan and order.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;

// the system's pictures of its columns in the grid: the fixed tab bar's icons
public class FixNavSplitImgGetter {

    public static ItemImgResIds get() {
        // Each call makes a new instance, so a caller that changes its copy does not change
        // another caller's.
        ItemImgResIds ids = new ItemImgResIds();
        ids.setUserFeed(R.drawable.nav_fix_article_cancel);
        ids.setMyLiked(R.drawable.nav_fix_like_cancel);
        ids.setDiscuss(R.drawable.nav_fix_community_cancel);
        ids.setChatting(R.drawable.nav_fix_chatting_cancel);
        ids.setPostnew(R.drawable.nav_fix_tougao_cancel);
        ids.setQr(R.drawable.nav_fix_qrappscan_cancel);
        ids.setOrder(R.drawable.nav_fix_order_cancel);
        return ids;
    }
}

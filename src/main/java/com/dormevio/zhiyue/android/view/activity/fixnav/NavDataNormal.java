/*
 * Supplies the fixed navigation bar's display data for each column: a static table maps each
 * column type to a NavData that holds a title string resource, a selected and unselected drawable
 * pair, and the NavType used to decide what a tap opens. The table and the separate "more" entry
 * are built once, when the class loads, and every instance shares them. getNavData looks an entry
 * up and falls back to the article entry when given no column type, and init hides the line of the
 * item view it is given.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta.ColumnType;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavData;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavDataController;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavItemView;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.SelectableRes;

import java.util.HashMap;

public class NavDataNormal  implements NavDataController {

    /**
     * Shared by every instance. The static block is its only writer in this class, so its contents
     * are fixed after class loading unless a caller changes the map returned by getNavDatas.
     */
    static HashMap<ColumnType, NavData> navDatas = new HashMap<ColumnType, NavData>();
    /**
     * Kept out of the map because it belongs to no column type. The static block assigns it, so it
     * is non-null once the class has loaded.
     */
    static NavData moreNavData = null;
    
    static {
        
        
        navDatas.put(ColumnType.article, new NavData(R.string.nav_fix_article, 
                new SelectableRes(R.drawable.nav_fix_article_select, R.drawable.nav_fix_article_cancel),
                NavType.ARTICLE));
        
        navDatas.put(ColumnType.contrib, new NavData(R.string.nav_fix_community, 
                new SelectableRes(R.drawable.nav_fix_community_select, R.drawable.nav_fix_community_cancel),
                NavType.COMMUNITY));
        
        navDatas.put(ColumnType.usercenter, new NavData(R.string.nav_fix_vip_profile, 
                new SelectableRes(R.drawable.nav_fix_vip_select, R.drawable.nav_fix_vip_cancel),
                NavType.VIPCENTER));
        
        navDatas.put(ColumnType.chatting, new NavData(R.string.nav_fix_chatting, 
                new SelectableRes(R.drawable.nav_fix_chatting_select, R.drawable.nav_fix_chatting_cancel) , 
                NavType.CHATTING));
        
        navDatas.put(ColumnType.user, new NavData(R.string.nav_fix_mylike, 
                new SelectableRes(R.drawable.nav_fix_like_select, R.drawable.nav_fix_like_cancel) , 
                NavType.MYLIKE));
        
        navDatas.put(ColumnType.privated, new NavData(R.string.nav_fix_privated, 
                new SelectableRes(R.drawable.nav_fix_privated_select, R.drawable.nav_fix_privated_cancel)  , 
                NavType.PRIVATED));
        
        navDatas.put(ColumnType.plugin, new NavData(R.string.nav_fix_plugin, 
                new SelectableRes(R.drawable.nav_fix_plugin_select, R.drawable.nav_fix_plugin_cancel)  , 
                NavType.PLUGIN));
        
        navDatas.put(ColumnType.search, new NavData(R.string.nav_fix_search, 
                new SelectableRes(R.drawable.nav_fix_search_select, R.drawable.nav_fix_search_cancel) , 
                NavType.SEACH));
        
        navDatas.put(ColumnType.post, new NavData(R.string.nav_fix_post, 
                new SelectableRes(R.drawable.nav_fix_tougao_select, R.drawable.nav_fix_tougao_cancel),
                NavType.POST));
        
        navDatas.put(ColumnType.qr, new NavData(R.string.nav_fix_qrscan, 
                new SelectableRes(R.drawable.nav_fix_qrappscan_select, R.drawable.nav_fix_qrappscan_cancel),
                NavType.QRSCAN));
        
        
        navDatas.put(ColumnType.order, new NavData(R.string.nav_fix_new_shop, 
                new SelectableRes(R.drawable.nav_fix_order_select, R.drawable.nav_fix_order_cancel),
                NavType.ORDER));
        
        navDatas.put(ColumnType.square, new NavData(R.string.title_square, 
                new SelectableRes(R.drawable.nav_fix_district_square_select, R.drawable.nav_fix_district_square_cancel), 
                NavType.SQUARE));
        
        // Reuses the plugin title and icons, so sp and plugin columns look the same in the bar and
        // differ only in the NavType that decides what tapping them does.
        navDatas.put(ColumnType.sp, new NavData(R.string.nav_fix_plugin, 
                new SelectableRes(R.drawable.nav_fix_plugin_select, R.drawable.nav_fix_plugin_cancel)  , 
                NavType.SP));
        
        
        
        moreNavData = new NavData(R.string.nav_fix_more, 
                new SelectableRes(R.drawable.nav_fix_more_select, R.drawable.nav_fix_more_cancel), 
                NavType.MORE);
    }
    
    /**
     * Returns the shared static map itself, so an entry a caller adds or removes here changes what
     * getNavData returns for every instance.
     */
    public HashMap<ColumnType, NavData> getNavDatas() {
        return navDatas;
    }

    @Override
    public NavData getMoreNavData() {
        return moreNavData;
    }

    @Override
    public void init(NavItemView nav) {
        // GONE rather than INVISIBLE, so the hidden line also gives up its layout space.
        nav.showLine(View.GONE);
    }

    @Override
    public void swithTo(NavItemView view_select) {
        
    }

    @Override
    public void swithFrom(NavItemView view_cancel) {
        
    }

    @Override
    public NavData getNavData(ColumnType columnType) {
        // A clip with no column type counts as an article column, as in NavPages' choice of main
        // tab. For example, getNavData(null) returns the entry built from nav_fix_article.
        if (columnType == null){
            columnType = ColumnType.article;
        }
        // A column type with no put in the static block returns null, so callers must handle a
        // missing entry.
        return navDatas.get(columnType);
    }
}

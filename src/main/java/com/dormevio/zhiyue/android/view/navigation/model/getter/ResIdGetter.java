/*
 * Picks one of two resource ids from an ItemResIds holder for a navigation menu item, using the
 * clip's show type and, for show type 0, whether its column type is user-defined.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;

public class ResIdGetter {
    /**
     * Show type 1 always gives the system id, and 2 and 3 always give the user id. Show type 0 and
     * any other value, such as 7 or -1, go through getResId0, so an unexpected show type behaves
     * like 0.
     */
    public static int get(ClipMeta.ColumnType dataType, int showType,
                          final ItemResIds itemResIds) {
        switch (showType){
            case 0:
                return getResId0(dataType, itemResIds);
            case 1:
                return getResId1(dataType, itemResIds);
            case 2:
                return getResId2(dataType, itemResIds);
            case 3:
                return getResId3(dataType, itemResIds);
            default:
                return getResId0(dataType, itemResIds);
        }
    }

    private static int getResId0(ClipMeta.ColumnType dataType, final ItemResIds itemResIds) {
        // ClipMeta.userDefinedType decides here, so a user-defined column gets the user id and a
        // built-in column gets the system id.
        return ClipMeta.userDefinedType(dataType) ? itemResIds.getUserShowTypeResId() : itemResIds.getSystemShowTypeResId();
    }

    /**
     * Returns false for the six built-in column types listed and true for every other type.
     */
    private static boolean userDefined(ClipMeta.ColumnType dataType) {
        switch (dataType) {
            case feed:
            case user:
            case contrib:
            case post:
            case order:
            case chatting:
                return false;
            default:
                return true;
        }
    }

    private static int getResId1(ClipMeta.ColumnType dataType, final ItemResIds itemResIds) {
        // The column type is ignored; show type alone fixes the result.
        return itemResIds.getSystemShowTypeResId();
    }

    private static int getResId2(ClipMeta.ColumnType dataType, final ItemResIds itemResIds) {
        return itemResIds.getUserShowTypeResId();
    }

    private static int getResId3(ClipMeta.ColumnType dataType, final ItemResIds itemResIds) {
        return itemResIds.getUserShowTypeResId();
    }
}

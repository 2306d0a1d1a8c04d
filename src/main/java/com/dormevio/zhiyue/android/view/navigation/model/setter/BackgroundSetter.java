/*
 * Sets the background of a navigation menu item's root view from either a bundled drawable or the
 * clip's bg colour string, depending on the clip's show type. Parsed colours are cached in a
 * static map shared by every caller, and access to it is serialized by a synchronized method.
 */
package com.dormevio.zhiyue.android.view.navigation.model.setter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemBgResIds;

import java.util.HashMap;

public class BackgroundSetter {
    /**
     * Keyed by the raw bg string, so each distinct value is parsed only once. The same
     * ColorDrawable instance is then handed to every view that uses that colour.
     */
    private static final HashMap<String, ColorDrawable> COLORS = new HashMap<>();

    /**
     * When forceDefaultImg is true nothing is set. Show type 0 uses the bundled drawable and 1
     * uses the clip colour, while 2, 3 and any other value leave the current background as it is.
     */
    public static void set(MenuAdapterViewHolder holder, ClipMeta clip,
                           final ItemBgResIds bgResIds, boolean forceDefaultImg) {
        if(!forceDefaultImg) {
            switch (clip.getShowType()) {
                case 0:
                    setBg0(holder, bgResIds);
                    break;
                case 1:
                    setUserDefineBg(holder, clip);
                    break;
                case 2:
                    break;
                case 3:
                    break;
                default:
                    break;
            }
        }
    }

    private static void setUserDefineBg(MenuAdapterViewHolder holder, ClipMeta clip) {
        // A blank or missing bg skips the change, so the view keeps its earlier background.
        if(StringUtils.isNotBlank(clip.getBg())){
            ColorDrawable colorDrawable = getColorDrawable(clip.getBg());
            holder.root.setBackgroundDrawable(colorDrawable);
        }
    }

    private static void setBg0(MenuAdapterViewHolder holder, ItemBgResIds bgResIds) {
        setSystemDefaultBg(holder, bgResIds);
    }

    private static void setSystemDefaultBg(MenuAdapterViewHolder holder, ItemBgResIds bgResIds) {
        // The qr type and any other type fall to default, so their background is not changed.
        switch (holder.dataType) {
            case feed:
                holder.root.setBackgroundResource(bgResIds.getUserFeed());
                break;
            case user:
                holder.root.setBackgroundResource(bgResIds.getMyLiked());
                break;
            case contrib:
                holder.root.setBackgroundResource(bgResIds.getDiscuss());
                break;
            case chatting:
                holder.root.setBackgroundResource(bgResIds.getChatting());
                break;
            case post:
                holder.root.setBackgroundResource(bgResIds.getPostnew());
                break;
            case order:
                holder.root.setBackgroundResource(bgResIds.getOrder());
                break;
            default:
                break;
        }
    }

    /**
     * The method is synchronized because COLORS is a plain HashMap that any thread may read and
     * fill.
     */
    public static synchronized ColorDrawable getColorDrawable(String bg) {
        ColorDrawable drawable = COLORS.get(bg);
        if(drawable == null){
            // The "#cc" prefix puts an alpha byte in front of a six-digit hex colour. For example,
            // bg "ff0000" becomes "#ccff0000", which is red at alpha 204 of 255. A bg that already
            // starts with '#' makes Color.parseColor throw IllegalArgumentException, and nothing
            // is cached.
            String s = "#cc" + bg;
            drawable = new ColorDrawable(Color.parseColor(s));
            COLORS.put(bg, drawable);
        }
        return drawable;
    }
}

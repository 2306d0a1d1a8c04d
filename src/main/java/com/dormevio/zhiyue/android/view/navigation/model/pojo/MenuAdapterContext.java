/*
 * Holds everything SplitMenuAdapter draws and handles its rows with, set through plain setters.
 * SplitMenuAdapter.getView reads the inflater, layout, picture and background ids, item and
 * picture sizes, image fetcher, default-picture flag and menu action from it. These start null or
 * false, so they must be set before the grid asks for its first row.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

import android.content.Context;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

// what the menu grid's adapter draws its items with
public class MenuAdapterContext {
    private Context context;
    /**
     * Receives the clip of a tapped row through gotoClip.
     */
    private IMenuAction menuAction;
    private ZhiyueScopedImageFetcher imageFetcher;
    /**
     * Inflates every row, since the adapter never reuses a row.
     */
    private LayoutInflater inflater;
    /**
     * The layouts that ResIdGetter chooses between by a clip's column and show types.
     */
    private ItemResIds resIds;
    /**
     * The system columns' pictures, as FixNavSplitImgGetter fills them.
     */
    private ItemImgResIds imgResIds;
    /**
     * The system columns' backgrounds, as SplitBgGetter fills them.
     */
    private ItemBgResIds bgResIds;
    /**
     * The pixel size forced on each grid cell, e.g. as SplitItemCalculater works it out.
     */
    private ItemSize itemSize;
    /**
     * The picture's size and round flag, handed to PictureSetter.
     */
    private ImageSize imgSize;
    /**
     * False until set, and passed to both the background and the picture setter.
     */
    private boolean forceDefaultImg;
    private AppCountsManager appCountsManager;
    private ZhiyueModel zhiyueModel;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public IMenuAction getMenuAction() {
        return menuAction;
    }

    public void setMenuAction(IMenuAction menuAction) {
        this.menuAction = menuAction;
    }

    public ZhiyueScopedImageFetcher getImageFetcher() {
        return imageFetcher;
    }

    public void setImageFetcher(ZhiyueScopedImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public ItemResIds getResIds() {
        return resIds;
    }

    public void setResIds(ItemResIds resIds) {
        this.resIds = resIds;
    }

    public ItemImgResIds getImgResIds() {
        return imgResIds;
    }

    public void setImgResIds(ItemImgResIds imgResIds) {
        this.imgResIds = imgResIds;
    }

    public ItemBgResIds getBgResIds() {
        return bgResIds;
    }

    public void setBgResIds(ItemBgResIds bgResIds) {
        this.bgResIds = bgResIds;
    }

    public ItemSize getItemSize() {
        return itemSize;
    }

    public void setItemSize(ItemSize itemSize) {
        this.itemSize = itemSize;
    }

    public ImageSize getImgSize() {
        return imgSize;
    }

    public void setImgSize(ImageSize imgSize) {
        this.imgSize = imgSize;
    }

    public boolean isForceDefaultImg() {
        return forceDefaultImg;
    }

    // the system's own pictures for the system's columns, whatever the column sets
    public void setForceDefaultIm(boolean forceDefaultImg) {
        this.forceDefaultImg = forceDefaultImg;
    }

    public void setAppCountsManager(AppCountsManager appCountsManager) {
        this.appCountsManager = appCountsManager;
    }

    public void setZhiyueModel(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }
}

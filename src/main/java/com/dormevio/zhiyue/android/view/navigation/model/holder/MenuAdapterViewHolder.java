/*
 * Carries a row's root, picture and column type from SplitMenuAdapter.getView to the background
 * and picture setters.
 */
package com.dormevio.zhiyue.android.view.navigation.model.holder;

import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

public class MenuAdapterViewHolder {
    public View root;
    public ImageView img;
    public ClipMeta.ColumnType dataType;
}

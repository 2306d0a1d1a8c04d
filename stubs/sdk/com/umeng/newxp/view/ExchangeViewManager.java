// Stands in for Umeng's ad exchange SDK (com.umeng.newxp), an ad service that can't be had: the ad
// button shows its icon and opens nothing.
package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {

	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(int layoutType, View view, Drawable icon) {
		((ImageButton) view).setImageDrawable(icon);
	}
}

/*
 * Builds the split-style navigation grid. Item sizes come from the row count and a height ratio. A
 * MenuAdapterContext is filled with layout, image, background and size settings plus the menu
 * action, and a SplitMenuAdapter is set on the embedded grid. The model's column list is pruned in
 * place of types NavDataDistrict does not support, then wrapped in a ClipMetaPage. All setup runs
 * from the constructor, and a two-row grid is also pushed down by a computed top margin.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.fixnav.NavDataDistrict;
import com.dormevio.zhiyue.android.view.navigation.adapter.SplitMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.SplitItemCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.SplitItemImgCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.getter.FixNavSplitImgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.getter.SplitBgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ImageSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;

import java.util.Iterator;

public class SplitMenuScrollController {
	private static final String TAG = "SplitMenuScrollController";
	/**
	 * Filled once in initContext and handed as the same object to the adapter, which reads all its
	 * settings from it.
	 */
	private final MenuAdapterContext menuAdapterContext = new MenuAdapterContext();
	private final Context context;
	private final LayoutInflater inflater;
	private final ZhiyueScopedImageFetcher imageFetcher;
	private final GridViewForEmbed gridView;
	private final IMenuAction menuAction;
	private final AppCountsManager appCountsManager;
	/**
	 * Assigned in initContext from the filtered column list; it is the data source of the grid
	 * adapter.
	 */
	private ClipMetaPage clipMetaPage;

	public SplitMenuScrollController(Activity context,
			ZhiyueScopedImageFetcher imageFetcher, GridViewForEmbed gridView,
			IMenuAction menuAction, AppCountsManager appCountsManager,
			float h1hRatio, int rowCount, boolean isNav) {
		this.context = context;
		this.inflater = context.getLayoutInflater();
		this.imageFetcher = imageFetcher;
		this.gridView = gridView;
		this.menuAction = menuAction;
		this.appCountsManager = appCountsManager;
		// Must come last, because initContext reads every field assigned above.
		initContext(h1hRatio, rowCount);
	}

	private void initContext(float h1hRatio, int rowCount) {
		// Item size depends on the screen, the row count and h1hRatio; the image size is then
		// derived from that item size.
		ItemSize itemSize = SplitItemCalculater.calculate(context, rowCount,
				h1hRatio);
		ItemSize imgSize = SplitItemImgCalculater.calculate(itemSize);
		ZhiyueApplication zhiyueApplication = (ZhiyueApplication) context
				.getApplicationContext();
		zhiyueApplication.getSystemManager().getDimensionPixelSize(
				R.dimen.nav_split_padding_y_new);
		menuAdapterContext.setContext(context);
		menuAdapterContext.setMenuAction(menuAction);
		menuAdapterContext.setImageFetcher(imageFetcher);
		menuAdapterContext.setInflater(inflater);
		menuAdapterContext.setResIds(new ItemResIds(
				R.layout.nav_split_grid_item_round));
		menuAdapterContext.setImgResIds(FixNavSplitImgGetter.get());
		menuAdapterContext.setBgResIds(SplitBgGetter.get());
		menuAdapterContext.setItemSize(itemSize);
		menuAdapterContext.setImgSize(new ImageSize(imgSize, true));
		menuAdapterContext.setForceDefaultIm(true);
		menuAdapterContext.setAppCountsManager(appCountsManager);
		ZhiyueApplication application = (ZhiyueApplication) context
				.getApplicationContext();
		menuAdapterContext.setZhiyueModel(application.getZhiyueModel());

		ClipMetaList appClips = application.getZhiyueModel().getAppClips();
		// Removes unsupported columns before paging, so the adapter never receives them. This
		// changes the list object returned by getAppClips.
		filter(appClips);

		clipMetaPage = new ClipMetaPage(appClips,
				81);
		// Only a two-row grid gets the extra top margin; other row counts keep the grid's current
		// layout params.
		if (rowCount == 2)
			setViewPagerMargin(h1hRatio, rowCount, itemSize);
		// The adapter starts on page 0 of clipMetaPage.
		gridView.setAdapter(new SplitMenuAdapter(menuAdapterContext,
				clipMetaPage, 0));
	}

	private void filter(ClipMetaList appClips) {
		Iterator<ClipMeta> i = appClips.iterator();
		while (i.hasNext()) {
			ClipMeta clipMeta = i.next();
			// Deleting through the iterator avoids ConcurrentModificationException while the loop
			// is still walking the list.
			if (!NavDataDistrict.supportedType(clipMeta.getColumnType())) {
				i.remove();
			}
		}
	}

	/**
	 * Computes how much of the menu height the rows and padding leave unused, and turns it into a
	 * top margin for the grid.
	 */
	private void setViewPagerMargin(float h1hRatio, int rowCount,
			ItemSize itemSize) {
		ZhiyueApplication zhiyueApplication = (ZhiyueApplication) context
				.getApplicationContext();
		SystemManagers systemManager = zhiyueApplication.getSystemManager();
		int userFrameHeight = systemManager.getUserFrameHeight();
		int displayWidth = systemManager.getDisplayMetrics().widthPixels;
		// Height left for the menu is the user frame minus the banner; multiplying by h1hRatio and
		// casting truncates it to whole pixels.
		int availableHeight = userFrameHeight
				- systemManager.getDimensionPixelSize(R.dimen.banner_height);
		int menuSize = (int) (availableHeight * h1hRatio);
		int menuMaxSize = (int) (availableHeight * h1hRatio);

		// leftover vertical space, shared out as top margin per row
		int mv = menuMaxSize
				- (systemManager.getDimensionPixelSize(R.dimen.nav_split_padding_y)
						+ rowCount * itemSize.getHeight() + (rowCount - 1)
							* systemManager.getDimensionPixelSize(R.dimen.nav_split_spacing_y));
		// Example: menuMaxSize 500, padding 20, item height 200, spacing 10 and two rows give 500
		// - (20 + 400 + 10) = 70, then 70 / 2 = 35. A zero or negative remainder becomes 0 and
		// leaves the layout unchanged.
		if (mv > 0)
			mv = mv / rowCount;
		else
			mv = 0;

		if (mv > 0) {
			// The cast throws ClassCastException if the grid's params are not LinearLayout params.
			// Missing params are replaced with match-parent on both axes.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) gridView
					.getLayoutParams();
			if (param == null)
				param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
			// setMargins replaces all four margins, so the grid moves down by mv while its left,
			// right and bottom margins become zero.
			param.setMargins(0, mv, 0, 0);
			// Assigning the params back is what makes the new margin take effect in the next
			// layout pass.
			gridView.setLayoutParams(param);
		}
	}
}

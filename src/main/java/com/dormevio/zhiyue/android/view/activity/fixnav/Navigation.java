/*
 * Builds the fixed bottom navigation bar inside the activity's footer container and tracks which
 * item is selected. The constructor reads the app's fixed clips, sorts them by hpos, and inflates
 * one item for each clip whose column type maps to a NavData. It then appends a trailing "more"
 * item, and every item gets an equal share of the screen width. The selection lives in curNavData
 * and curSelectView, which the click handlers and the public setSelected/setUnselected methods all
 * share. NavDataController supplies item data and is told when an item is left or entered, while
 * SwitchListener hears about click switches; each item view keeps its NavData as its tag for
 * lookups.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 底部导航管理
 * 
 */
public class Navigation {
	/**
	 * Must be an Activity: it is cast to Activity here and in NavItemView to find views and get
	 * the inflater.
	 */
	final Context context;
	NavDataController navDataController;
	final SwitchListener switchListener;
	final InputMethodManager imm;
	/**
	 * Footer container whose children are the item views in sorted clip order, with the "more"
	 * item last; index- and type-based lookups read its children.
	 */
	final ViewGroup root;

	/**
	 * Current selection; null until an item is selected, and always set together with
	 * curSelectView.
	 */
	NavData curNavData;
	View curSelectView;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param navDataController
	 *            导航数据控制，初始化以及切换导航项目 {@link NavDataController}
	 * @param switchListener
	 *            导航切换处理 {@link SwitchListener}
	 */
	public Navigation(Context context, NavDataController navDataController, SwitchListener switchListener) {
		super();
		this.context = context;
		this.switchListener = switchListener;
		this.navDataController = navDataController;
		// Used to hide the soft keyboard whenever a click switches to a new tab item.
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		Activity activity = (Activity) context;
		root = (ViewGroup) activity.findViewById(R.id.nav_fix_footer);

		ZhiyueApplication application = (ZhiyueApplication) ((Activity) context).getApplication();
		SystemManagers systemManager = application.getSystemManager();
		DisplayMetrics displayMetrics = systemManager.getDisplayMetrics();

		ClipMetaList appClips = application.getZhiyueModel().getAppClips();
		ArrayList<ClipMeta> fixClip = appClips.getFixClip();
		// With no fixed clips nothing is added, not even the "more" item, so the container stays
		// empty and the index/type methods do nothing.
		if (fixClip == null || fixClip.size() == 0)
			return;

		// 按 hpos 排序
		Collections.sort(fixClip, new Comparator<ClipMeta>() {
			@Override
			public int compare(ClipMeta o1, ClipMeta o2) {
				// Ascending by hpos: for hpos 3 and 1 this returns 2, so the clip with hpos 1
				// comes first.
				return o1.getHpos() - o2.getHpos();
			}
		});
		// 获取更多导航
		NavData moreNavData = navDataController.getMoreNavData();
		// The "+1" reserves a slot for the "more" item, e.g. 1080 px wide with 4 clips gives 1080
		// / 5 = 216 px per item.
		int itemNavWidth = displayMetrics.widthPixels / (fixClip.size() + 1);
		activity.getLayoutInflater();

		for (int i = 0; i < fixClip.size(); i++) {
			ClipMeta meta = fixClip.get(i);
			ClipMeta.ColumnType columnType = meta.getColumnType();
			// Clips without a column type, and types the controller has no NavData for, produce no
			// item.
			if (columnType != null) {
				NavData navData = navDataController.getNavData(columnType);
				if (navData == null)
					continue; // 没找到相应资源
				// The title comes from the clip name, while the visible label is set from getHtext
				// in setViewNavigationItem.
				navData.setTitle(meta.getName());
				NavItemView navItemView = new NavItemView(meta, navData, itemNavWidth);
				navDataController.init(navItemView); // 初始化导航项目

				View view = navItemView.getView();
				// Only sorted index 0 is preselected, so if the first clip is skipped no item
				// starts selected. The preselect updates state and calls the controller, but
				// leaves the item's icon and colour at the unselected look and does not notify
				// switchListener.
				if (i == 0) { // 选择第一个
					curNavData = navData;
					navDataController.swithTo(navItemView);
					curSelectView = view;
				}
				root.addView(view);
				// The inflated item root must be a ViewGroup for this cast to succeed.
				BadgeRegister.registerMenuItemBadge(context, (ViewGroup) view, meta);
			}
		}

		{ // 添加更多按钮
			// A null meta marks this as the "more" item, so its label comes from descResId instead
			// of the clip.
			NavItemView navItemView = new NavItemView(null, moreNavData, itemNavWidth);
			navDataController.init(navItemView); // 初始化导航项目

			View view = navItemView.getView();
			// The "more" item layout must contain an ImageView with id cue_round for the badge.
			BadgeRegister.registerFixNavMore(context, (ImageView) view.findViewById(R.id.cue_round));
			root.addView(view);
		}
	}

	/**
	 * 底部导航选中与未选中图片资源id
	 * 
	 * 
	 */
	public static class SelectableRes {
		/**
		 * Both ids are passed through ThemeUtils.themingResInFrame before use, so they name the
		 * base resources, not the themed ones.
		 */
		int selectResId;
		int cancelResid;

		public SelectableRes() {
		}

		/**
		 * 构造函数
		 * 
		 * @param selectResId
		 *            选中时图片(底间距导航)
		 * @param cancelResid
		 *            未选中时图片(底间距导航)
		 */
		SelectableRes(int selectResId, int cancelResid) {
			this.selectResId = selectResId;
			this.cancelResid = cancelResid;
		}

		public int getSelectResId() {
			return selectResId;
		}

		public void setSelectResId(int selectResId) {
			this.selectResId = selectResId;
		}

		public int getCancelResid() {
			return cancelResid;
		}

		public void setCancelResid(int cancelResid) {
			this.cancelResid = cancelResid;
		}

	}

	/**
	 * 底间距导航对象数据
	 * 
	 * 
	 */
	public static class NavData {
		/**
		 * The title is filled in by the Navigation constructor; type drives click de-duplication
		 * and the type-based lookups.
		 */
		String title;
		NavType type;
		SelectableRes res;
		int descResId;

		public NavData() {
		}

		public NavData(int descResId, SelectableRes res, NavType type) {
			this.descResId = descResId;
			this.res = res;
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public NavType getType() {
			return type;
		}

		public void setType(NavType type) {
			this.type = type;
		}

		public SelectableRes getRes() {
			return res;
		}

		public void setRes(SelectableRes res) {
			this.res = res;
		}

		public int getDescResId() {
			return descResId;
		}

		public void setDescResId(int descResId) {
			this.descResId = descResId;
		}
	}

	/**
	 * 底间距导航类型
	 * 
	 * 
	 */
	public enum NavType {
		ARTICLE, COMMUNITY, VIPCENTER, CHATTING, MORE, LOGIN, MYLIKE, PRIVATED, PLUGIN, SEACH, POST, QRSCAN, ORDER, SQUARE, SP, MAX
	}

	/**
	 * 底间距导航项目数据控制模块
	 * 
	 * 
	 */
	public interface NavDataController {
		/**
		 * 得到"更多"导航项目数据对象
		 * 
		 * @return 用于初始化底间距导航项目数据 {@link NavData}
		 */
		NavData getMoreNavData();

		/**
		 * 根据类型得到底间距导航项目数据对象
		 * 
		 * @param type
		 * @return 用于初始化底间距导航项目数据 {@link NavData}
		 */
		NavData getNavData(ClipMeta.ColumnType type);

		/**
		 * 初始化底间距导航项目
		 * 
		 * @param navView
		 *            底间距导航view {@link NavItemView}
		 */
		void init(NavItemView navView);

		/**
		 * 离开原导航项目时的操作
		 * 
		 * @param itemView
		 *            原导航项目 {@link NavItemView}
		 */
		void swithFrom(NavItemView itemView);

		/**
		 * 切换到新导航项目时的操作
		 * 
		 * @param itemView
		 *            新导航项目 {@link NavItemView}
		 */
		void swithTo(NavItemView itemView);
	}

	/**
	 * 底间距导航项目view构造模块
	 * 
	 * 
	 */
	public class NavItemView {
		/**
		 * Either a freshly inflated nav_fix_item or an existing item view that has been wrapped.
		 */
		View view;

		/**
		 * 构造函数
		 * 
		 * @param meta
		 *            数据对象 {@link ClipMeta}，"更多"项为null
		 * @param data
		 *            导航项目数据 {@link NavData}
		 * @param itemNavWidth
		 *            导航项目view宽
		 */
		public NavItemView(ClipMeta meta, NavData data, int itemNavWidth) {
			// Inflating with a null parent leaves the view without layout params, so
			// setViewNavigationItem usually takes the branch that creates them.
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.nav_fix_item, null);
			setViewNavigationItem(meta, data, itemNavWidth);
		}

		/**
		 * 构造函数
		 * 
		 * @param view
		 *            click view
		 */
		public NavItemView(View view) {
			// Wraps an already-built item view without rebinding it; used to hand views to the
			// controller's swithFrom/swithTo.
			this.view = view;
		}

		/**
		 * 设置底间距导航各项目view
		 * 
		 * @param meta
		 *            数据对象 {@link ClipMeta}，"更多"项为null
		 * @param navData
		 *            导航项目数据 {@link NavData}
		 * @param itemNavWidth
		 *            导航项目view宽
		 */
		private void setViewNavigationItem(final ClipMeta meta, final NavData navData, int itemNavWidth) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams == null) {
				// -1 is MATCH_PARENT, so each item fills the footer's height at its computed
				// width.
				layoutParams = new ViewGroup.LayoutParams(itemNavWidth, -1);
				view.setLayoutParams(layoutParams);
			} else
				layoutParams.width = itemNavWidth;
			// The tag is how setSelected, setUnselected and contain recover each child's NavData.
			view.setTag(navData);
			final ImageView image = (ImageView) view.findViewById(R.id.img);
			// Every item starts with the unselected icon and colour.
			image.setImageResource(ThemeUtils.themingResInFrame(context, navData.res.cancelResid));

			final TextView desc = (TextView) view.findViewById(R.id.desc);
			if (meta == null) { // 更多
				desc.setText(navData.descResId);
			} else {
				desc.setText(meta.getHtext());
			}
			desc.setTextColor(getColor(R.color.nav_fix_footer_font_cancel_black));

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicks are ignored when the clicked item's type equals the current one, so
					// two items of the same type count as one.
					if (curNavData != null && curNavData.type == navData.type)
						return;
					switch (navData.type) {
					// Action-like types only notify the listener: the selection, icons, keyboard
					// and controller callbacks stay untouched, and oldType is the current type.
					case PLUGIN: // 插件类型
					case SEACH:
					case POST:
					case QRSCAN:
						if (!(switchListener == null)) {
							switchListener.swithTo(curNavData == null ? null : curNavData.type, navData, meta);
						}
						break;
					default:
						// Stays null when nothing was selected before, and that null is what the
						// listener receives.
						NavType oldNavType = null;
						if (!(curNavData == null)) {
							oldNavType = curNavData.type;
							// curSelectView is always assigned alongside curNavData, so it is
							// non-null here.
							assert (!(curSelectView == null));

							ImageView image = (ImageView) curSelectView.findViewById(R.id.img);
							image.setImageResource(ThemeUtils.themingResInFrame(context, curNavData.res.cancelResid)); // 置为未选中图片
							TextView desc = (TextView) curSelectView.findViewById(R.id.desc);
							desc.setTextColor(getColor(R.color.nav_fix_footer_font_cancel_black)); // 置为未选中颜色
							// The previous item's look is reset and the controller is told it was
							// left, before the new item is selected.
							navDataController.swithFrom(new NavItemView(curSelectView));
						}
						// Everything that selects the new item happens only when a listener
						// exists.
						if (!(switchListener == null)) {
							// These image and desc are this item's own views, captured from
							// setViewNavigationItem, not the previous item's views read above.
							image.setImageResource(ThemeUtils.themingResInFrame(context, navData.res.selectResId));
							desc.setTextColor(getColor(R.color.nav_fix_footer_font_select_black));

							curNavData = navData;// 刷新记录
							curSelectView = view;

							// The keyboard is hidden before the controller and listener run, so
							// any new content appears without it.
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
							navDataController.swithTo(new NavItemView(view));
							switchListener.swithTo(oldNavType, navData, meta);
						}
						break;
					}
				}
			});
		}

		public View getView() {
			return view;
		}

		/**
		 * 设置底部分隔线可见性
		 * 
		 * @param visibility
		 *            {@link View#INVISIBLE}{@link View#GONE}{@link View#VISIBLE}
		 */
		public void showLine(int visibility) {
			// The item layout must contain a view with id bottom_line.
			View bottomLine = view.findViewById(R.id.bottom_line);
			bottomLine.setVisibility(visibility);
		}

	}

	/**
	 * 底间距导航切换回调处理
	 * 
	 * 
	 */
	public interface SwitchListener {
		/**
		 * 导航切换后结束回调
		 * 
		 * @param oldType
		 *            导航切换老类型
		 * @param curData
		 *            当前选择导航对象 {@link NavData}
		 * @param curMeta
		 *            当前导航项目的数据对象 {@link ClipMeta}
		 */
		void swithTo(NavType oldType, NavData curData, ClipMeta curMeta);
	}

	private int getColor(int id) {
		// Resolves the themed colour resource id first, then reads its colour value.
		return context.getResources().getColor(ThemeUtils.themingResInFrame(context, id));
	}

	public NavData getCurNavData() {
		return curNavData;
	}

	/**
	 * 设置底间距导航取消状态 - in
	 * 
	 * @param index
	 *            导航所在序号
	 */
	public void setUnselected(int index) {
		// An index at or beyond the child count is ignored.
		if (root.getChildCount() > index) {
			View firstNavigation = root.getChildAt(index);
			NavData navData = (NavData) firstNavigation.getTag();

			ImageView image = (ImageView) firstNavigation.findViewById(R.id.img);
			image.setImageResource(ThemeUtils.themingResInFrame(context, navData.res.cancelResid));

			TextView desc = (TextView) firstNavigation.findViewById(R.id.desc);
			desc.setTextColor(getColor(R.color.nav_fix_footer_font_cancel_black));
		}
	}

	/**
	 * 设置底间距导航选中状态 - in
	 * 
	 * @param index
	 *            导航所在序号
	 */
	public void setSelected(int index) {
		// Unlike a click, this does not reset the previous item's icon or colour, which is what
		// setUnselected does. It also skips the keyboard and switchListener, and only calls the
		// controller and updates the selection.
		if (root.getChildCount() > index) {
			View firstNavigation = root.getChildAt(index);
			NavData navData = (NavData) firstNavigation.getTag();

			ImageView image = (ImageView) firstNavigation.findViewById(R.id.img);
			image.setImageResource(ThemeUtils.themingResInFrame(context, navData.res.selectResId));

			TextView desc = (TextView) firstNavigation.findViewById(R.id.desc);
			desc.setTextColor(getColor(R.color.nav_fix_footer_font_select_black));
			if (!(curSelectView == null)) {
				navDataController.swithFrom(new NavItemView(curSelectView));
			}
			navDataController.swithTo(new NavItemView(firstNavigation));

			curNavData = navData;// 刷新记录
			curSelectView = firstNavigation;
		}
	}

	/**
	 * 是否有该导航类型
	 * 
	 * @param type
	 *            导航类型
	 * @return 有则true无则false
	 */
	public boolean contain(NavType type) {
		// Linear scan of the children's NavData tags; an empty container returns false.
		int count = root.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View firstNavigation = root.getChildAt(i);
				NavData navData = (NavData) firstNavigation.getTag();
				if (navData.type == type)
					return true;
			}
		}
		return false;
	}

	/**
	 * 设置底间距导航取消状态 - out
	 * 
	 * @param type
	 *            导航对应类型
	 */
	public void setUnselected(NavType type) {
		// Resets the first child of the given type. Otherwise it falls back to the "more" item,
		// and if that is missing too, to the last child. For example, an absent PLUGIN recurses
		// once with MORE, and an absent MORE then uses index count - 1, so recursion is at most
		// one level deep.
		int count = root.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View firstNavigation = root.getChildAt(i);
				NavData navData = (NavData) firstNavigation.getTag();
				if (navData.type == type) {
					setUnselected(i);
					return;
				}
			}
			// default value
			if (type != NavType.MORE)
				setUnselected(NavType.MORE);
			else
				setUnselected(count - 1);
		}
	}

	/**
	 * 设置底间距导航选择状态 - out
	 * 
	 * @param type
	 *            导航对应类型
	 */
	public void setSelected(NavType type) {
		// Same lookup and fallback as setUnselected(NavType), but it selects: an absent type
		// selects "more", or else the last child.
		int count = root.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View firstNavigation = root.getChildAt(i);
				NavData navData = (NavData) firstNavigation.getTag();
				if (navData.type == type) {
					setSelected(i);
					return;
				}
			}
			// default selected
			if (type != NavType.MORE)
				setSelected(NavType.MORE);
			else
				setSelected(count - 1);
		}
	}

	/**
	 * 是否支持该类型的底间距导航类型
	 * 
	 * @param type
	 *            栏目类型 {@link ClipMeta#getColumnType()}
	 * @return 是否支持
	 */
	public static boolean supportedType(ClipMeta.ColumnType type) {
		// Thirteen column types are supported; the switch throws NullPointerException on a null
		// type.
		switch (type) {
		case article:
		case contrib:
		case usercenter:
		case chatting:
		case user:
		case privated:
		case plugin:
		case search:
		case post:
		case qr:
		case order:
		case square:
		case sp:
			return true;
		default:
			return false;
		}
	}
}

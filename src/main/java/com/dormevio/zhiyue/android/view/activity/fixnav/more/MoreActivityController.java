/*
 * Builds the "more" menu screen. onCreate reads the app's clip list from the model, drops publish
 * entries when publishing is hidden, and binds the rest to a ListView through the nested Adapter.
 * The Adapter gives each item an icon, a label and a click handler that calls the shared
 * MenuAction, which the constructor builds with this controller's request codes. When the app is
 * region-typed or region-enabled, the adapter adds one extra row for the current region that opens
 * a region picker. The picker's result comes back to the controller's onActivityResult, which
 * forwards it to the adapter; this only works after onCreate has set the adapter.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.activity.order.OrderPublishActivity;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

import java.util.ArrayList;

public class MoreActivityController extends ActivityController {

	/**
	 * Request codes tell apart the results that reach onActivityResult; of these, only ORDER and
	 * CHANGE_REGION are acted on in this class.
	 */
	private static final int REQUEST_LOGIN_FOR_CHATTING = 1;
	private static final int REQUEST_LOGIN_FOR_CHAT_FLAG = 2;
	private static final int REQUEST_LOGIN_FOR_PUBLISH = 3;
	private static final int REQUEST_LOGIN_FOR_TOUGAO = 4;
	private static final int REQUEST_FOR_VIPCENTER_FLAG = 5;
	private static final int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 6;
	private static final int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 7;
	private static final int REQUEST_LOGIN_FOR_ORDER = 8;
	/**
	 * Used by the adapter's region row to launch the picker, and checked again in both
	 * onActivityResult methods.
	 */
	private static final int REQUEST_CODE_CHANGE_REGION = 9;

	private MenuAction menuAction;
	/**
	 * Becomes true only after onCreate has set an adapter; it stays false when the clip list was
	 * not yet available.
	 */
	private boolean created = false;

	public MoreActivityController(Activity activity, ViewGroup rootView) {
		super(activity, rootView);
		Reloader reloader = new Reloader(activity);
		menuAction = new MenuAction(activity, reloader, REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
				REQUEST_LOGIN_FOR_PUBLISH, REQUEST_FOR_VIPCENTER_FLAG, REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
				REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG, REQUEST_LOGIN_FOR_ORDER);
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object parameter) {
		ZhiyueApplication ctx = ((ZhiyueApplication) getActivity().getApplication());
		ArrayList<MoreItemMeta> data = buildData(ctx);
		// With no clip list loaded, no adapter is set, created stays false, and later region
		// results are ignored because the list has no Adapter.
		if (data == null)
			return false;
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The user is read once here, and the adapter keeps this reference for its region row.
		Adapter adapter = new Adapter(activity, menuAction, inflater, data, ctx.getZhiyueModel().getUser());
		ListView moreList = (ListView) findViewById(R.id.dt);
		moreList.setAdapter(adapter);
		created = true;
		return true;
	}

	private ArrayList<MoreItemMeta> buildData(ZhiyueApplication ctx) {
		ZhiyueModel zhiyueModel = ctx.getZhiyueModel();
		ClipMetaList clipMetaList = zhiyueModel.getAppClips();
		if (clipMetaList == null) {
			return null;
		}

		boolean isShowPublish = ctx.showPublish();
		// The capacity of 3 is only a starting size; the list grows to hold every kept clip.
		ArrayList<MoreItemMeta> result = new ArrayList<MoreItemMeta>(3);
		ArrayList<ClipMeta> clipMetas = clipMetaList.getMoreClip();
		for (ClipMeta clip : clipMetas) {
			MoreItemMeta meta = new MoreItemMeta(clip);
			// Publish entries are skipped when showPublish() is false, so clips [setting, publish,
			// search] become [setting, search]; other types are kept in order.
			if (meta.getType() == ClipMeta.ColumnType.publish && !isShowPublish) {
				continue;
			}
			result.add(meta);
		}

		return result;
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	@Override
	public void onResume(Object parameter, boolean firstResume) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The order screen opens only when the order request returns result code 1; other codes
		// fall through to the region check below.
		if (requestCode == REQUEST_LOGIN_FOR_ORDER && resultCode == 1) {
			OrderPublishActivity.start(getActivity());
		}
		// This is a separate check rather than an else, so each result is tested against both
		// request codes.
		if (requestCode == REQUEST_CODE_CHANGE_REGION) {
			ListView moreList = (ListView) findViewById(R.id.dt);
			ListAdapter adapter = moreList.getAdapter();
			// The list may have no adapter if onCreate returned false, and only this Adapter knows
			// how to apply a region result.
			if (adapter != null && (adapter instanceof Adapter)) {
				Adapter menuAdapter = (Adapter) adapter;
				menuAdapter.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Shows one row per MoreItemMeta, plus an optional last row holding the prebuilt region view
	 * (moreView). Each data row is bound through a ViewHolder, and its click handling is passed to
	 * MenuAction.
	 */
	public static class Adapter extends BaseAdapter {

		final Activity context;
		final LayoutInflater inflater;
		ArrayList<MoreItemMeta> data;
		User user;
		PortalRegion region;
		View moreView;
		final MenuAction menuAction;
		/**
		 * When true, the row count includes one extra position at index data.size(), which holds
		 * the region view.
		 */
		boolean hasMore;

		public Adapter(Activity context, MenuAction menuAction, LayoutInflater inflater, ArrayList<MoreItemMeta> data,
				User user) {
			super();
			this.context = context;
			this.menuAction = menuAction;
			this.inflater = inflater;
			this.data = data;
			this.user = user;

			ZhiyueApplication ctx = (ZhiyueApplication) context.getApplication();

			// A region row appears when the app type is REGION or regions are enabled. The user's
			// region is preferred. Without one, a placeholder region made from the app id and the
			// "undefined" string is used, but only when regions are enabled. A REGION-type app
			// whose user has no region and regions disabled gets no row. region must be set before
			// createOtherView runs, because that method reads its name.
			if (ctx.getBaseAppParams().appType().equals(AppParams.AppType.REGION) || ctx.getAppParams().isRegionEnabled()) {
				if (user != null && user.getRegion() != null) {
					hasMore = true;
					region = user.getRegion();
					moreView = createOtherView();
				} else if (ctx.getAppParams().isRegionEnabled()) {
					hasMore = true;
					region = new PortalRegion(ctx.getAppId(), context.getString(R.string.undefined));
					moreView = createOtherView();
				} else {
					hasMore = false;
				}
			} else {
				hasMore = false;
			}
		}

		@Override
		public int getCount() {
			// For example, 4 menu items plus the region row give 5.
			return hasMore ? data.size() + 1 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// The region row's position (data.size()) has no backing item, so null is returned for
			// it.
			if (position >= data.size()) {
				return null;
			}
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View contentView;

			// The region row always returns the same moreView instance and never uses convertView.
			// Every other position is bound from data.
			if (position == data.size() && hasMore) {
				contentView = moreView;
			} else {
				contentView = createView(convertView);

				// createView guarantees that the tag is a ViewHolder, either reused or newly
				// attached.
				ViewHolder viewHolder = (ViewHolder) contentView.getTag();
				MoreItemMeta more = data.get(position);
				setView(more, viewHolder);

				// The badge is registered again on every bind, so a recycled row gets the badge of
				// the item it now shows.
				BadgeRegister.registerMenuItemBadge(context, (ViewGroup) contentView, more.getMeta());
			}
			return contentView;
		}

		public void setView(MoreItemMeta more, ViewHolder viewHolder) {
			// An item with no type gets the plain fallback: label only, no icon, no click action.
			if (more.getType() == null) {
				set(more, viewHolder);
				return;
			}
			// Each branch sets both the icon and the listener, which replaces whatever a recycled
			// row held before. normal and privated both open the clip through gotoClip.
			switch (more.getType()) {
			case publish:
				setPublish(more, viewHolder);
				break;
			case setting:
				setSetting(more, viewHolder);
				break;
			case usercenter:
				setUserCenter(more, viewHolder);
				break;
			case article:
				setArticle(more, viewHolder);
				break;
			case post:
				setPost(more, viewHolder);
				break;
			case order:
				setOrder(more, viewHolder);
				break;
			case chatting:
				setChatting(more, viewHolder);
				break;
			case search:
				setSearch(more, viewHolder);
				break;
			case contrib:
				setContrib(more, viewHolder);
				break;
			case user:
				setMyLiked(more, viewHolder);
				break;
			case plugin:
				setPlugin(more, viewHolder);
				break;
			case privated:
				setPrivated(more, viewHolder);
				break;
			case normal:
				setGotoClip(more, viewHolder);
				break;
			case qr:
				setQrScan(more, viewHolder);
				break;
			case sp:
				setSp(more, viewHolder);
				break;
			default:
				set(more, viewHolder);
				break;
			}
		}

		private void set(final MoreItemMeta more, ViewHolder viewHolder) {
			// The icon and listener are cleared explicitly because a recycled row may still hold
			// those of a typed item.
			viewHolder.img.setImageDrawable(null);
			viewHolder.root.setOnClickListener(null);
			viewHolder.text.setText(more.getMeta().getName());
		}

		private void setQrScan(final MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_qrappscan_cancel));
			viewHolder.text.setText(more.getMeta().getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener captures this item, so each rebind attaches a new listener for
					// the row's current item.
					menuAction.gotoQrScan(more.getMeta().getUrl(), more.getMeta().getId(), more.getMeta().getName());
				}
			});
		}

		private void setPrivated(final MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_privated_cancel));

			viewHolder.text.setText(more.getMeta().getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoClip(more.getMeta(), true);
				}
			});
		}

		private void setGotoClip(final MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_plugin_cancel));
			viewHolder.text.setText(more.getMeta().getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// normal items use the plugin icon but open as a clip, passing true just as
					// privated does.
					menuAction.gotoClip(more.getMeta(), true);
				}
			});
		}

		private void setPlugin(final MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_plugin_cancel));

			viewHolder.text.setText(more.getMeta().getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoPlugin(more.getMeta().getUrl(), more.getMeta().getId(), more.getMeta().getName());
				}
			});
		}

		private void setMyLiked(MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_like_cancel));

			final ClipMeta meta = more.getMeta();
			viewHolder.text.setText(meta.getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoMyLike(meta, true);
				}
			});
		}

		private void setContrib(MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_community_cancel));
			final ClipMeta meta = more.getMeta();
			viewHolder.text.setText(meta.getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoContriblist(meta, true);
				}
			});
		}

		private void setSearch(MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_search_cancel));

			viewHolder.text.setText(more.getMeta().getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoSearch();
				}
			});
		}

		private void setChatting(MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_chatting_cancel));

			viewHolder.text.setText(more.getMeta().getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Chatting opens with a null argument and takes nothing from the clip's meta.
					menuAction.gotoChatting(null);
				}
			});
		}

		private void setOrder(MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_order_cancel));

			viewHolder.text.setText(more.getMeta().getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoPublishOrder();
				}
			});
		}

		private void setSp(final MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.find_near));

			viewHolder.text.setText(more.getMeta().getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the meta's getItemId rather than getId, unlike the plugin and QR
					// actions.
					menuAction.gotoSp(more.getMeta().getItemId(), more.getMeta().getName());
				}
			});
		}

		private void setPost(MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_tougao_cancel));

			viewHolder.text.setText(more.getMeta().getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoTougao();
				}
			});
		}

		private void setArticle(MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_article_cancel));

			final ClipMeta meta = more.getMeta();
			viewHolder.text.setText(meta.getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoUserFeed(meta, true);
				}
			});
		}

		private void setUserCenter(MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_vip_cancel));

			viewHolder.text.setText(more.getMeta().getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ZhiyueApplication ctx = (ZhiyueApplication) context.getApplication();
					// Whether the user is anonymous is checked at click time, so a login made
					// after binding leads to VIP info without a rebind.
					if (ctx.getZhiyueModel().isUserAnonymous()) {
						menuAction.gotoLogin();
					} else {
						menuAction.gotoShowVipInfo(null);
					}
				}
			});
		}

		private void setSetting(MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_setting_cancel));

			viewHolder.text.setText(more.getMeta().getName());

			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoSetting();
				}
			});
		}

		private void setPublish(final MoreItemMeta more, ViewHolder viewHolder) {
			viewHolder.img.setImageResource(getImgResId(R.drawable.nav_fix_publish_cancel));

			viewHolder.text.setText(more.getMeta().getName());
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuAction.gotoPublish();
				}
			});
		}

		private int getImgResId(int id) {
			// Icons pass through ThemeUtils, so each drawable id above may resolve to a themed
			// variant.
			return ThemeUtils.themingResInFrame(context, id);
		}

		private View createView(View convertView) {
			// A convertView is reused only if it carries a ViewHolder tag. The region view has no
			// tag, so if the list offers it for reuse, a fresh item layout is inflated instead.
			if (convertView == null || convertView.getTag() == null
					|| !(convertView.getTag() instanceof ViewHolder)) {
				convertView = inflater.inflate(R.layout.nav_fix_more_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			return convertView;
		}

		private View createOtherView() {
			// Called from the constructor only. It inflates one view that lasts as long as the
			// adapter and shows the name of the region chosen there.
			View view = inflater.inflate(R.layout.region_show, null);
			((TextView) view.findViewById(R.id.text_region)).setText(region.getName());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ZhiyueApplication ctx = (ZhiyueApplication) context.getApplication();
					// At click time the region is re-read from the kept user. If the user has no
					// region and regions are disabled, the earlier region value stays. Its id is
					// passed to the picker as the current selection.
					if (user == null || user.getRegion() == null) {
						if (ctx.getAppParams().isRegionEnabled())
							region = new PortalRegion(ctx.getAppId(), context.getString(R.string.undefined));
					} else {
						region = user.getRegion();
					}
					PortalRegionListActivity.startForResult(context, REQUEST_CODE_CHANGE_REGION, null, region.getId());
				}
			});

			return view;
		}

		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Ignores a cancelled picker or a result without data.
			if (requestCode == REQUEST_CODE_CHANGE_REGION && resultCode == Activity.RESULT_OK && data != null) {
				PortalRegion r = PortalRegionListActivity.getPortalRegionForResult(data);
				if (r != null) {
					// In this file, the picker is launched only from moreView, so that view exists
					// whenever a region result comes back through the adapter.
					TextView textView = (TextView) moreView.findViewById(R.id.text_region);
					textView.setText(r.getName());

					ZhiyueApplication ctx = (ZhiyueApplication) context.getApplication();
					// The chosen region is written to the model's current user, and onUserChanged
					// runs after the write so it sees the new region. The adapter's own region
					// field is not updated here. With no user, only the label changes.
					if (ctx.getZhiyueModel().getUser() != null) {
						ctx.getZhiyueModel().getUser().setRegion(r);
						ctx.onUserChanged();
					}
				}
			}
		}

		/**
		 * Caches the icon and label views of one item row, found by the ids img and desc, so a
		 * rebind needs no repeated lookups.
		 */
		class ViewHolder {

			final View root;
			final ImageView img;
			final TextView text;

			ViewHolder(View view) {
				this.root = view;
				img = (ImageView) view.findViewById(R.id.img);
				text = (TextView) view.findViewById(R.id.desc);
			}
		}
	}
}

/*
 * Shows the categories of service providers in one list and the providers of the picked category
 * in another, each provider with a like button. onCreate wires both lists and starts loading the
 * categories. When they arrive, the providers of the first category load, together with the like
 * status of each one. A tap on a category loads its providers, and curCatId lets only the latest
 * request fill the list. Likes change one provider at a time, and the likes map is updated only
 * after the server accepts the change.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.manager.SpManagers;
import com.dormevio.zhiyue.android.model.meta.sp.SpCat;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The service providers: their categories beside the providers of the one picked (the first at
 * first), each with whether the user likes it; a tap on its button likes or unlikes it.
 */
public class SpCatsController extends ActivityController {

	final SpManagers spManagers;
	/**
	 * Holds the SpCat objects in the same order as the names in catAdapter, so a list position
	 * picks the category by index.
	 */
	final List<SpCat> cats = new ArrayList<SpCat>();
	final List<SpItem> items = new ArrayList<SpItem>();
	// item id to "1" when the user likes it
	final Map<String, String> likes = new HashMap<String, String>();
	final ItemAdapter itemAdapter = new ItemAdapter();
	ArrayAdapter<String> catAdapter;
	/**
	 * The category whose providers were asked for last; an answer for any other category is
	 * dropped.
	 */
	String curCatId;
	boolean created;

	// requestCodeBase: the page asks for no results of its own
	public SpCatsController(Activity activity, ViewGroup root, int requestCodeBase) {
		super(activity, root);
		this.spManagers = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getSpManagers();
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object input) {
		// This adapter holds only the names; the matching SpCat objects sit in cats at the same
		// positions.
		catAdapter = new ArrayAdapter<String>(activity, R.layout.sp_cat_item, R.id.sp_cat_name);
		ListView catList = (ListView) findViewById(R.id.sp_cats);
		catList.setAdapter(catAdapter);
		catList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				loadItems(cats.get(position).getId());
			}
		});
		((ListView) findViewById(R.id.sp_items)).setAdapter(itemAdapter);
		loadCats();
		created = true;
		return true;
	}

	private void loadCats() {
		new GenericAsyncTask<SpCatList>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = spManagers.getCats(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
			}
		}.setCallback(new GenericAsyncTask.Callback<SpCatList>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, SpCatList result, int count) {
				if (e != null) {
					Notice.noticeException(activity, e);
					return;
				}
				// On success the old categories are cleared before the new ones are added; on
				// error both lists keep what they had.
				cats.clear();
				catAdapter.clear();
				if (result != null && result.getItems() != null) {
					for (SpCat cat : result.getItems()) {
						cats.add(cat);
						catAdapter.add(cat.getName());
					}
				}
				// With no categories, a notice is shown and no providers are loaded; otherwise the
				// first category is picked.
				if (cats.isEmpty()) {
					notice(activity.getString(R.string.sp_none));
				} else {
					loadItems(cats.get(0).getId());
				}
			}
		}).execute();
	}

	// the providers of the category and whether the user likes them
	private void loadItems(final String catId) {
		// Set before the request starts. A later tap on another category overwrites it, and this
		// request's callback then returns early.
		curCatId = catId;
		// Filled by query and copied into likes only after the category check in handle, so a
		// stale answer never touches the shared map.
		final Map<String, String> status = new HashMap<String, String>();
		new GenericAsyncTask<SpItemList>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = spManagers.getItems(catId, "0", ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
				// Like status is asked for only when there are providers; otherwise status stays
				// empty and no provider shows as liked.
				if (result.result != null && result.result.getItems() != null && !result.result.getItems().isEmpty()) {
					status.putAll(spManagers.getLikeStatus(catId, result.result.getItems()));
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<SpItemList>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, SpItemList result, int count) {
				if (!catId.equals(curCatId)) {
					return; // another category was picked meanwhile
				}
				if (e != null) {
					Notice.noticeException(activity, e);
					return;
				}
				// items and likes are replaced together, so a like state never outlives its
				// provider list.
				items.clear();
				likes.clear();
				if (result != null && result.getItems() != null) {
					items.addAll(result.getItems());
				}
				likes.putAll(status);
				itemAdapter.notifyDataSetChanged();
			}
		}).execute();
	}

	boolean liked(SpItem item) {
		// Only the value "1" counts as liked; a missing id or any other value reads as not liked.
		return "1".equals(likes.get(item.getId()));
	}

	// likes the item, or unlikes it if it is liked
	void toggleLike(final SpItem item) {
		// Decided from the state shown at tap time. likes changes only when the server's answer
		// arrives, so a tap before then repeats the same action.
		final boolean like = !liked(item);
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = like ? spManagers.like(item.getId()) : spManagers.unlike(item.getId());
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage result, int count) {
				if (e != null) {
					Notice.noticeException(activity, e);
				} else if (result.getCode() != 0) {
					notice(result.getMessage() != null ? result.getMessage()
							: activity.getString(R.string.action_fail));
				} else {
					// Stores "0" rather than removing the id; liked() reads both as not liked.
					likes.put(item.getId(), like ? "1" : "0");
					itemAdapter.notifyDataSetChanged();
				}
			}
		}).execute();
	}

	/**
	 * This and the lifecycle methods below have nothing to do, because all loading starts in
	 * onCreate and no state is saved.
	 */
	@Override
	public void onResume(Object input, boolean isReStart) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
	public boolean isCreated() {
		// True once onCreate has wired the lists and started the first load.
		return created;
	}

	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows get their name, button text and click listener set again below, so
			// nothing from the earlier item stays.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.sp_item, parent, false);
			}
			final SpItem item = items.get(position);
			((TextView) convertView.findViewById(R.id.sp_item_name)).setText(item.getName());
			Button like = (Button) convertView.findViewById(R.id.sp_item_like);
			like.setText(liked(item) ? R.string.sp_unlike : R.string.sp_like);
			like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleLike(item);
				}
			});
			return convertView;
		}
	}
}

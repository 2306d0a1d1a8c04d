/*
 * Backs a list of portal regions and switches the region on a tap. The adapter owns its list,
 * which setList refills, and it marks the row whose id equals currRegionId. A tap starts
 * SetRegionTask, which sets the region through the model's region list manager. The task then
 * writes the returned region as JSON into the activity's result, flags the region as changed on
 * the application and finishes the activity. When no caller waits for a result, it also starts the
 * region's app.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

import java.util.ArrayList;
import java.util.List;

public class PortalRegionListAdapter extends BaseAdapter {

	/**
	 * Used as given by the constructor and changed in place by setList.
	 */
	final ArrayList<PortalRegion> list;
	final LayoutInflater inflater;
	final ZhiyueApplication application;
	final Activity activity;
	/**
	 * When null, no row is marked, because a region id never equals null.
	 */
	final String currRegionId;

	public PortalRegionListAdapter(ArrayList<PortalRegion> list, LayoutInflater inflater,
			ZhiyueApplication application, Activity activity, MainMeta mainMeta, boolean finishOnSelect,
			String currRegionId) {
		this.list = list;
		this.inflater = inflater;
		this.application = application;
		this.activity = activity;
		this.currRegionId = currRegionId;
	}

	// the list is copied: the manager goes on adding pages to the one it hands out
	public void setList(List<PortalRegion> regions, boolean notify) {
		// Cleared first, so null regions leave the list empty rather than stale.
		list.clear();
		if (regions != null) {
			list.addAll(regions);
		}
		// With notify false, the caller must notify the adapter itself for the new rows to show.
		if (notify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PortalRegion getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids are not stable across calls to setList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so its name, mark and listener are all set again below;
		// otherwise it would keep the old region.
		View view = convertView == null ? inflater.inflate(R.layout.region_item, parent, false) : convertView;
		final PortalRegion region = getItem(position);
		((TextView) view.findViewById(R.id.region_name)).setText(region.getName());
		// A region without an id is never marked current.
		boolean current = region.getId() != null && region.getId().equals(currRegionId);
		view.findViewById(R.id.region_current).setVisibility(current ? View.VISIBLE : View.GONE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts its own task with the id captured when the row was bound.
				new SetRegionTask(region.getId()).execute();
			}
		});
		return view;
	}

	// sets the region on the server, then hands it to the caller as the activity's result
	class SetRegionTask extends AsyncTask<Void, Void, String> {
		final String regionId;
		/**
		 * Set in the background and read on the UI thread for its app id.
		 */
		PortalRegion region;
		/**
		 * Kept so the failure notice can add the exception's message.
		 */
		Exception e;

		SetRegionTask(String regionId) {
			this.regionId = regionId;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				region = application.getZhiyueModel().getPortalRegionListManager().portalSetRegion(regionId);
				// A reply without an app id counts as a failure, because starting the region's app
				// needs that id.
				if (region == null || StringUtils.isBlank(region.getAppId())) {
					return null;
				}
				// Written as JSON so the region travels in the result intent as a single string
				// extra.
				return JsonWriter.writeValue(region);
			} catch (Exception e) {
				this.e = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(String regionJson) {
			if (regionJson == null) {
				String message = activity.getString(R.string.action_fail);
				// For example, a timeout shows the fail text, then ":", then the message; with no
				// exception, only the fail text shows.
				Notice.notice(activity, e == null ? message : message + ":" + e.getMessage());
				return;
			}
			// The flag is set before the result and finish, so the application already knows about
			// the change when the caller resumes.
			application.setRegionChanged(true);
			Intent data = new Intent();
			data.putExtra(PortalRegionListActivity.PORTAL_REGION, regionJson);
			activity.setResult(Activity.RESULT_OK, data);
			if (activity.getCallingActivity() == null) {
				// opened by the splash: no one waits for the region, its app starts
				SquareSplashActivityFactory.start(activity, region.getAppId());
			}
			activity.finish();
		}
	}
}

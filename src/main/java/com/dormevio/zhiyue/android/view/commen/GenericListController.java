/*
 * Drives a ListView from a plain list of items, with an optional header view fixed at position 0.
 * The controller owns a GenericAdapter that holds the list. setData, appendData and clear replace
 * or extend that list and notify the view. getView inflates layoutItemId rows and hands each row
 * and its item to the SetViewCallBack to bind.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GenericListController<T> {

	final Activity activity;
	final int layoutItemId;
	ListView listView;
	final SetViewCallBack setViewCallBack;
	GenericAdapter adapter;
	final View topView;
	/**
	 * This is 1 when a top view exists and 0 otherwise. It is added to the row count and
	 * subtracted from positions in getView.
	 */
	final int addCount;

	public interface SetViewCallBack<T> {
		void setData(View viewItem, T item);
	}

	public GenericListController(Activity activity, int layoutItemId, View topView, ListView listView,
			SetViewCallBack setViewCallBack) {
		// The other constructor creates the adapter before the ListView is attached here. The
		// four-argument constructor sets the adapter on no list.
		this(activity, layoutItemId, topView, setViewCallBack);
		this.listView = listView;

		if (this.listView != null)
			this.listView.setAdapter(adapter);
	}

	public GenericListController(Activity activity, int layoutItemId, View topView, SetViewCallBack setViewCallBack) {
		this.activity = activity;
		this.layoutItemId = layoutItemId;
		this.setViewCallBack = setViewCallBack;
		this.topView = topView;
		this.addCount = topView != null ? 1 : 0;
		adapter = new GenericAdapter();
	}

	public void clear() {
		adapter.clear();
	}

	public void setData(List<T> datas) {
		adapter.setData(datas);
	}

	public void appendData(List<Object> datas) {
		adapter.appendData(datas);
	}

	class GenericAdapter extends BaseAdapter {

		List<T> datas = new ArrayList<T>();

		public List<T> getDatas() {
			return datas;
		}

		public void clear() {
			datas = new ArrayList<T>();
			notifyDataSetChanged();
		}

		void setData(List<T> datas) {
			if (datas != null) {
				// The caller's list is kept by reference, so later appendData calls add to that
				// same list. A null list leaves the current data in place.
				this.datas = datas;
				notifyDataSetChanged();
			}
		}

		void appendData(List<Object> datas) {
			if (datas != null) {
				this.datas.addAll((Collection<? extends T>) datas);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return datas.size() + addCount;
		}

		@Override
		public Object getItem(int position) {
			if (position < 0 || position >= datas.size()) {
				return null;
			}
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			int inlistIndex = position;

			if (topView != null) {
				if (position == 0) {
					return topView;
				} else {
					inlistIndex--;
				}
			}

			// The top view is never reused as an item row; a fresh row is inflated instead.
			// Example: with a top view and three items, getCount is 4 and position 2 binds datas
			// index 1.
			if (convertView == null || convertView == topView) {
				convertView = activity.getLayoutInflater().inflate(layoutItemId, null);
			} else {
				ImageWorker.recycleImageViewChilds(convertView);
			}

			setViewCallBack.setData(convertView, getItem(inlistIndex));
			return convertView;
		}

	}
}

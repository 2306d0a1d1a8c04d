/*
 * Shows a fixed list of share actions as rows of icon and description inside a dialog. A tap on a
 * row dismisses the dialog and then runs that action's function.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import java.util.List;

/**
 * The targets of the share sheet; a tap closes the sheet and shares to that target.
 */
public class ShareActionListAdapter extends BaseAdapter {

	final List<ShareAction.ShareActionItem> actions;
	final LayoutInflater layoutInflater;
	final Dialog dialog;

	public ShareActionListAdapter(List<ShareAction.ShareActionItem> actions, LayoutInflater layoutInflater, Dialog dialog) {
		this.actions = actions;
		this.layoutInflater = layoutInflater;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		return actions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a missing row is inflated.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.share_action_item, parent, false);
		}
		final ShareAction.ShareActionItem item = actions.get(position);
		((ImageView) convertView.findViewById(R.id.share_action_icon)).setImageResource(item.getActionIcon());
		((TextView) convertView.findViewById(R.id.share_action_desc)).setText(item.getActionDesc());
		// The listener is set again on every bind, so a recycled row always acts on the item at
		// its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is dismissed before the action's function runs.
				dialog.dismiss();
				item.getActionFunc().onClick();
			}
		});
		return convertView;
	}
}

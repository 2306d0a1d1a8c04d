package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * The comment filter button: picks which comments the list shows (0 all, 1 the app's own,
 * 2 those from weibo), as the comment list's "type" asks the server.
 */
public class CommentFilterDialogController {

	public interface OnFilterClickListener {
		void onSelect(int filter);
	}

	public CommentFilterDialogController(final Activity activity, final View filterButton,
			final OnFilterClickListener listener) {
		final String[] filters = activity.getResources().getStringArray(R.array.comment_filters);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(activity).setItems(filters, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (filterButton instanceof TextView) {
							((TextView) filterButton).setText(filters[which]);
						}
						listener.onSelect(which);
					}
				}).show();
			}
		});
	}
}

package com.dormevio.zhiyue.android.view.activity.vip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;

import java.util.List;

/**
 * The rows of a user's own things (VipMessageActivity): their comments.
 */
public class PersonalAdapter extends BaseAdapter {

	public enum Type {
		// the comments of a user
		user_comment,
		// the comments of the user logged in (the user centre's "my comments")
		my_comment
	}

	final LayoutInflater inflater;
	final List<MyCommentBvo> comments;

	public PersonalAdapter(LayoutInflater inflater, List<MyCommentBvo> comments) {
		this.inflater = inflater;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.personal_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.personal_text)).setText(comments.get(position).getText());
		return convertView;
	}
}

package com.dormevio.zhiyue.android.view.commen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

import java.util.ArrayList;
import java.util.List;

/**
 * The first three comments under an article, and a link to all of them. A tap on a comment
 * goes to the listener given.
 */
public class TribleCommentsView {

	static final int MAX_SHOWN = 3;
	static final int MAX_LINE = 3;

	final CommentItemViewFactoryBase factory;
	final View root;
	final ViewGroup items;
	final TextView count;
	final TextView viewMore;
	final View.OnClickListener itemClickListener;
	final List<View> shown = new ArrayList<View>(MAX_SHOWN);

	public TribleCommentsView(CommentItemViewFactoryBase factory, View root, View.OnClickListener itemClickListener) {
		this.factory = factory;
		this.root = root;
		this.itemClickListener = itemClickListener;
		items = (ViewGroup) root.findViewById(R.id.comment_items);
		count = (TextView) root.findViewById(R.id.comment_count);
		viewMore = (TextView) root.findViewById(R.id.comment_view_more);
	}

	public void setViewMoreOnClickListener(View.OnClickListener listener) {
		viewMore.setOnClickListener(listener);
	}

	/** shows the first comments of the list; commentCount is how many there are */
	public void setComments(int commentCount, List<ArticleComment> comments) {
		items.removeAllViews();
		shown.clear();
		LayoutInflater inflater = LayoutInflater.from(root.getContext());
		for (int i = 0; i < comments.size() && i < MAX_SHOWN; i++) {
			View view = factory.rebuild(inflater.inflate(R.layout.comment_list_item, items, false), comments.get(i),
					MAX_LINE);
			view.setOnClickListener(itemClickListener);
			items.addView(view);
			shown.add(view);
		}
		count.setText(root.getContext().getString(R.string.comment_count, commentCount));
		viewMore.setText(root.getContext().getString(commentCount > 0 ? R.string.comment_view_all : R.string.comment_first));
		root.setVisibility(View.VISIBLE);
	}

	public void hide() {
		root.setVisibility(View.GONE);
	}

	/** the shown comments' voices show as not playing */
	public void ressetCommentsAudioState(List<ArticleComment> comments) {
		for (int i = 0; i < shown.size() && i < comments.size(); i++) {
			factory.resetAudioState(shown.get(i), comments.get(i));
		}
	}
}

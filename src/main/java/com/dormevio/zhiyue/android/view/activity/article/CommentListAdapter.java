/*
 * Backs a comment list view with a list it holds by reference: setComments replaces it and
 * appendComment adds to it in place, each followed by notifyDataSetChanged so the view redraws.
 * Each row is built by ArticleCommentItemViewFactory, reusing convertView, and gets a fresh click
 * listener bound to its current comment and position.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.commen.ArticleCommentItemViewFactory;

import java.util.List;

/**
 * The rows of the comment list; a tap on one goes to the item click listener.
 */
public class CommentListAdapter extends BaseAdapter {

	public interface ItemClickListener {
		void onClick(View view, ArticleComment comment, int position);
	}

	final ArticleCommentItemViewFactory factory;
	List<ArticleComment> comments;
	ItemClickListener itemClickListener;

	public CommentListAdapter(Context context, LayoutInflater inflater, ZhiyueModel zhiyueModel,
			List<ArticleComment> comments, ZhiyueScopedImageFetcher imageFetcher, AudioPlayMap players) {
		this.comments = comments;
		factory = new ArticleCommentItemViewFactory(context, zhiyueModel, imageFetcher, players, inflater);
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public List<ArticleComment> getComments() {
		return comments;
	}

	public void setComments(List<ArticleComment> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	/**
	 * Grows the held list itself, so a list the caller passed in earlier grows too.
	 */
	public void appendComment(List<ArticleComment> more) {
		comments.addAll(more);
		notifyDataSetChanged();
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
		// The position stands as the id, so ids shift when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArticleComment comment = comments.get(position);
		View view = factory.create(convertView, comment);
		// Set on every bind because a recycled row would otherwise report the comment it showed
		// before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps are ignored.
				if (itemClickListener != null) {
					itemClickListener.onClick(v, comment, position);
				}
			}
		});
		return view;
	}
}

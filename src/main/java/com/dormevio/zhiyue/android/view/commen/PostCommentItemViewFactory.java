/*
 * Builds and refills the rows of the comments under a community post: create inflates a new row
 * and hands it to rebuild, which writes the commenter's name and the text into the row's text view
 * with a cap on its lines.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;

/**
 * The rows of the comments shown under a community post: the commenter's name and the text.
 */
public class PostCommentItemViewFactory extends CommentItemViewFactoryBase {

	public PostCommentItemViewFactory(Context context, ZhiyueModel zhiyueModel, AudioPlayMap audioPlayMap) {
		super(context, zhiyueModel, audioPlayMap);
	}

	public View create(ArticleComment comment) {
		// Rows made here are capped at 2 lines; the row is inflated with no parent, so its root's
		// layout params from the XML are not applied.
		return rebuild(LayoutInflater.from(context).inflate(R.layout.community_comment_item, null), comment, 2);
	}

	@Override
	public View rebuild(View view, ArticleComment comment, int maxLine) {
		TextView text = (TextView) view.findViewById(R.id.text_comment);
		text.setMaxLines(maxLine);
		// A null text still shows the name followed by ": ".
		text.setText(comment.getUserName() + ": " + (comment.getText() == null ? "" : comment.getText()));
		return view;
	}
}

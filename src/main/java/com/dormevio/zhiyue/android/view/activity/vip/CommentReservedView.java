package com.dormevio.zhiyue.android.view.activity.vip;

import android.view.View;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessage;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputView;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;

/**
 * The box that replies to a comment made to the user, hidden until a reply begins; the reply
 * goes to the comment's article as the article's comment box sends one.
 */
public class CommentReservedView {

	final View root;
	final CommentInputViewController controller;

	/** root: the comment box (layout comment_input); recording, cancel: the voice recording cues */
	public CommentReservedView(View root, RelativeLayout recording, RelativeLayout cancel, int loginRequestCode) {
		this.root = root;
		controller = new CommentInputViewController(new CommentInputView(root, "", recording, cancel),
				loginRequestCode, true, null);
		controller.setVisible(false);
	}

	public void setCallback(CommentInputViewController.Callback callback) {
		controller.setCallback(callback);
	}

	/** begins a reply to the comment; voice: by voice rather than text */
	public void show(CommentMessage message, boolean voice) {
		String hint = "回复 " + message.getDisplayName() + "：";
		if (controller.beginReplyMeta(new CommentInputViewController.ReplyMeta(hint, "" + message.getArticleId(),
				"" + message.getCommentId()))) {
			controller.setVisible(true);
			if (voice) {
				root.findViewById(R.id.btn_switch_to_voice).performClick();
			}
		}
	}

	/** drops the reply begun */
	public void clear() {
		controller.setVisible(false);
	}
}

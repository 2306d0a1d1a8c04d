package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * The comment box of a forum post: CommentInputView with a panel of pictures to send along
 * (a camera button, a picture button, the thumbnails) and the count of pictures picked.
 */
public class CommentInputViewV2 extends CommentInputView {

	final View takeImageButton;
	final View peekImageButton;
	final LinearLayout imageUploadList;
	final TextView numberView;
	final View moreViewPanel;
	final Button postButton;

	public CommentInputViewV2(View root, String reservedComment, RelativeLayout audioRecordingView,
			RelativeLayout audioRecordingCancelView) {
		super(root, reservedComment, audioRecordingView, audioRecordingCancelView);
		takeImageButton = root.findViewById(R.id.btn_take_image);
		peekImageButton = root.findViewById(R.id.btn_peek_image);
		imageUploadList = (LinearLayout) root.findViewById(R.id.comment_image_list);
		numberView = (TextView) root.findViewById(R.id.comment_image_number);
		moreViewPanel = root.findViewById(R.id.comment_more_panel);
		postButton = (Button) root.findViewById(R.id.post_comment);
		root.findViewById(R.id.btn_open_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean show = moreViewPanel.getVisibility() != View.VISIBLE;
				if (show) {
					hiddenAll();
				}
				setMoreViewPanelVisible(show);
			}
		});
	}

	// the pictures are posted with the text: the post button is the controller's
	public void setOnPostListener(View.OnClickListener listener) {
		postButton.setOnClickListener(listener);
	}

	public String getCommentText() {
		return commentEdit.getText().toString();
	}

	public void enablePostButton(boolean enable) {
		postButton.setEnabled(enable);
	}

	public void setMoreViewPanelVisible(boolean visible) {
		moreViewPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void hiddenOthers() {
		setMoreViewPanelVisible(false);
	}

	/** empties the box after a post */
	public void clear() {
		commentEdit.setText("");
		hiddenAll();
		setMoreViewPanelVisible(false);
	}
}

/*
 * Builds an AlertDialog listing the actions a user can take on one forum comment, and runs
 * whichever action is tapped. create assembles the action list from the signed-in user and the
 * comment, hands that list to ForumPostDialogListAdapter for rendering, and the click listener
 * indexes the same list by the tapped position to dispatch on its ActionType. Delete is offered
 * only to admins or the comment's creator, and copy only for type-0 comments. Inform and cancel
 * are always appended last, and every tap ends by dismissing the dialog.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.system.ClipboardManager;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentDeleter;
import com.dormevio.zhiyue.android.view.ayncio.InformCommentTask;

import java.util.ArrayList;
import java.util.List;

public class ForumPostItemMoreDialog {

	/**
	 * Kinds of action the click listener switches on; each Action carries one of these alongside
	 * its display label.
	 */
	private enum ActionType {
		REPLY, COPY, INFORM, CANCEL, DELETE
	}

	/**
	 * Shared static instances reused by every dialog. The adapter picks its red colour by
	 * comparing the label text, so changing the ACTION_DELETE label also affects its styling.
	 */
	private static Action ACTION_REPLY = new Action("回复", ActionType.REPLY);
	private static Action ACTION_COPY = new Action("复制评论", ActionType.COPY);
	private static Action ACTION_DELETE = new Action("删除", ActionType.DELETE);
	private static Action ACTION_INFORM = new Action("举报", ActionType.INFORM);
	private static Action ACTION_CANCEL = new Action("取消", ActionType.CANCEL);

	public static interface OnDeletedCommentCallback {

		public void onDeletedComment();
	}

	public static interface OnReplyClickListener {

		public void onReply(String commentId, String userName);
	}

	/**
	 * Pairs the text shown in the list with the ActionType that decides what a tap does.
	 */
	private static class Action {

		final String desc;
		final ActionType action;

		private Action(String desc, ActionType action) {
			this.desc = desc;
			this.action = action;
		}
	}

	public static AlertDialog create(final Context context, final ArticleComment comment,
			final OnReplyClickListener replyClickListener, LayoutInflater inflater,
			final ArticleCommentDeleter.Callback deleteCommentCallback) {
		// Insertion order sets both display order and tap position. For example, an admin on a
		// type-0 comment gets [DELETE, COPY, INFORM, CANCEL], while another user on a type-1
		// comment gets [INFORM, CANCEL].
		List<Action> actions = new ArrayList<Action>(5);
		User user = ((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel().getUser();
		// With no user (null), delete is never offered. Otherwise the user must be an admin or
		// have the same id as the comment's creator.
		if (user != null && (user.isAdmin() || StringUtils.equals(comment.getCreater(), user.getId()))) {
			actions.add(ACTION_DELETE);
		}
		if (comment.getType() == 0) {
			actions.add(ACTION_COPY);
		}
		actions.add(ACTION_INFORM);
		actions.add(ACTION_CANCEL);

		CharSequence[] strings = new CharSequence[actions.size()];
		for (int i = 0; i < strings.length; i++)
			strings[i] = actions.get(i).desc;

		// Final alias so the anonymous listener can capture the list. It is the same list the
		// adapter shows, so tap positions line up with rows.
		final List<Action> as = actions;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title fills the commenter's user name into the resource format string.
		builder.setTitle(String.format(context.getString(R.string.forum_post_more_dialog_title),
				comment.getUserName()));
		ForumPostDialogListAdapter dialogItemAdapter = new ForumPostDialogListAdapter(context, inflater, actions);
		builder.setAdapter(dialogItemAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				// item is the adapter row position, which maps directly to the action at that
				// index.
				Action action = as.get(item);

				switch (action.action) {
				case REPLY:
					if (replyClickListener != null)
						replyClickListener.onReply(comment.getId(), comment.getUserName());
					break;

				case COPY:
					new ClipboardManager(context).copy(comment.getText());
					Notice.notice(context, R.string.copy_success);
					break;

				// The report runs asynchronously. Its callback shows the result toast later, after
				// the dialog is already dismissed.
				case INFORM:
					ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();
					new InformCommentTask(context, comment.getId(), 2, app.getZhiyueModel())
							.setCallbak(new InformCommentTask.Callbak() {

								@Override
								public void handle(Integer state) {
									// A state of 0 shows the success toast; any other value shows
									// the failure toast.
									Notice.notice(context, state == 0 ? "举报成功" : "举报失败");
								}
							}).execute();
					break;
				case DELETE:
					// The deletion outcome is reported through the caller-supplied
					// deleteCommentCallback, not handled here.
					new ArticleCommentDeleter(
							((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel(),
							comment.getId()).delete(deleteCommentCallback);
					break;
				default:
					break;
				}

				// Runs for every action, so CANCEL's only effect is closing the dialog.
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		// Tapping outside the dialog closes it without running any action.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Renders each Action as a row of comment_dialog_list_item, with the label text and a colour.
	 */
	private static class ForumPostDialogListAdapter extends BaseAdapter {
		final Context context;
		final LayoutInflater inflater;
		List<Action> actions;

		public ForumPostDialogListAdapter(Context context, LayoutInflater inflater, List<Action> actions) {
			this.context = context;
			this.actions = actions;
			this.inflater = inflater;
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
			// The row position doubles as the id, since actions have no ids of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Action action = actions.get(position);
			// A recycled row is reused and inflated only when absent. Because a recycled row keeps
			// its old colour, both branches below set the colour explicitly.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.comment_dialog_list_item, null);
			}
			TextView actionNameView = (TextView) convertView.findViewById(R.id.action_name);
			actionNameView.setText(action.desc);
			// The delete row is found by its label text, not its ActionType, and drawn in
			// font_red; all other rows use font_black.
			if (StringUtils.equals(action.desc, "删除")) {
				actionNameView.setTextColor(((ZhiyueApplication) context.getApplicationContext()).getResources()
						.getColor(R.color.font_red));
			} else {
				actionNameView.setTextColor(((ZhiyueApplication) context.getApplicationContext()).getResources()
						.getColor(R.color.font_black));
			}
			return convertView;
		}
	}
}

/*
 * Builds the action dialog for a tapped comment. create assembles a list of Action entries from
 * the comment's flags and the signed-in user. It shows their labels through
 * CommentDialogListAdapter and dispatches the tapped entry by its ActionType to the reply
 * listener, a report task, the clipboard or a deleter. The same list backs both the adapter and
 * the click handler, so row positions and actions always line up.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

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

public class CommentItemClickDialog {

	/**
	 * These instances are shared by every dialog. getView picks the red colour by matching the
	 * desc text, so ACTION_DELETE's label and that check must stay equal.
	 */
	private static Action ACTION_REPLY = new Action("回复评论", ActionType.REPLY);
	private static Action ACTION_COPY = new Action("复制评论", ActionType.COPY);
	private static Action ACTION_INFORM = new Action("举报评论", ActionType.INFORM);
	private static Action ACTION_DELETE = new Action("删除评论", ActionType.DELETE);
	private static Action ACTION_CANCEL = new Action("取消", ActionType.CANCEL);

	public static AlertDialog create(final Context context, final ArticleComment articleComment, final OnReplyClickListener replyClickListener, LayoutInflater inflater, final ArticleCommentDeleter.Callback deleteCommentCallback) {
		final ArrayList<Action> actions = new ArrayList<Action>(5);
		// Any non-zero blocked flag removes the reply entry.
		final boolean blocked = articleComment.getBlocked() != 0;
		if (!blocked) {
			actions.add(ACTION_REPLY);
		}
		int type = articleComment.getType();
		if (type == 0) {
			// 富媒体评论不支持复制
			actions.add(ACTION_COPY);
		}

		actions.add(ACTION_INFORM);
		
		ZhiyueApplication app = (ZhiyueApplication)context.getApplicationContext();
		User user = app.getZhiyueModel().getUser();
		// Delete is offered only to an admin or to the comment's creator; with no user it is never
		// added. Example: the author of a plain-text comment gets reply, copy, report, delete and
		// cancel, five entries.
		if( user != null && (user.isAdmin() || StringUtils.equals(articleComment.getCreater(), user.getId()))) {
				actions.add(ACTION_DELETE);
		}
		
		actions.add(ACTION_CANCEL);

		CharSequence[] cs = new CharSequence[actions.size()];
		for (int i = 0; i < cs.length; ++i) {
			cs[i] = actions.get(i).desc;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.btn_comment_next);

		CommentDialogListAdapter baseAdapter = new CommentDialogListAdapter(context, inflater, actions);
		builder.setAdapter(baseAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// item indexes the same list the adapter shows, so it maps straight to the tapped
				// Action.
				Action action = actions.get(item);
				switch (action.action) {
					case REPLY:
						if (replyClickListener != null) {
							replyClickListener.onReply(articleComment.getId(), articleComment.getUserName());
						}
						break;
					case INFORM:
						ZhiyueApplication app = (ZhiyueApplication)context.getApplicationContext();
						new InformCommentTask(context, articleComment.getId(),2,app.getZhiyueModel()).setCallbak(new InformCommentTask.Callbak() {
							
							public void handle(Integer result) {
								// A result of 0 counts as a successful report; any other value
								// shows the failure notice.
								Notice.notice(context,result==0?"举报成功":"举报失败");
							}
						}).execute();
						break;
					case COPY:
						new ClipboardManager(context).copy(articleComment.getText());
						break;
					case DELETE:
						ArticleCommentDeleter deleter = new ArticleCommentDeleter(((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel(), articleComment.getId());
						deleter.delete(deleteCommentCallback);
						break;
					// CANCEL lands here and only dismisses the dialog.
					default:
						break;
				}
				// The dialog is dismissed after every choice; the report and delete calls started
				// above carry on after it closes.
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public interface OnReplyClickListener {
		public void onReply(String replyId, String userName);
	}

	private static enum ActionType {
		REPLY, COPY,INFORM, CANCEL,DELETE;
	}

	private static class Action {
		final String desc;
		final ActionType action;

		private Action(String desc, ActionType action) {
			this.desc = desc;
			this.action = action;
		}

	}

	private static class CommentDialogListAdapter extends BaseAdapter {
		
		List<Action> actions;
		final LayoutInflater inflater;
		final Context context;

		public CommentDialogListAdapter(Context context, LayoutInflater inflater, List<Action> data) {
			super();
			this.context = context;
			this.actions = data;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Action action = (Action) getItem(position);
			// Rows are reused, so the colour is set again on every bind; otherwise a reused row
			// could keep the red colour from the delete entry.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comment_dialog_list_item, null);
			}
			TextView actionName = ((TextView) convertView.findViewById(R.id.action_name));
			actionName.setText(action.desc);
			if(StringUtils.equals(action.desc, "删除评论"))
				actionName.setTextColor(((ZhiyueApplication)context.getApplicationContext()).getResources().getColor(R.color.font_red));
			else
			actionName.setTextColor(((ZhiyueApplication)context.getApplicationContext()).getResources().getColor(R.color.font_black));
			return convertView;
		}

	}
}

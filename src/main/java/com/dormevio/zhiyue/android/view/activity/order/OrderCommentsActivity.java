/*
 * Lists a shop's comments and posts new ones: onCreate reads the item id and comment count, binds
 * each comment's name and text to a row, and loads the list. An anonymous user is sent to log in
 * first, and the post runs when login returns RESULT_FIRST_USER. A successful post clears the box,
 * counts one more comment, sets the result and reloads the list.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

import java.util.List;

/**
 * A shop's comments, newest first, and a box to add one. Once the user has commented it hands
 * back (result 1) the shop's new comment count under "comment_count".
 */
public class OrderCommentsActivity extends FrameActivity {
	static final String ITEM_ID = "itemId";
	static final String COMMENT_COUNT = "comment_count";
	/**
	 * request code of the login screen, matched in onActivityResult to resume the post
	 */
	static final int REQUEST_LOGIN = 1;

	String itemId;
	/**
	 * the count the screen was opened with, raised by one for each successful post and handed back
	 * as the result
	 */
	int count;
	GenericListController<ArticleComment> listController;

	public static void start(Activity activity, String itemId, int count, int requestCode) {
		Intent intent = new Intent(activity, OrderCommentsActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(COMMENT_COUNT, count);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comments);
		initHeader1Btn(R.string.order_comments, R.drawable.ico_arrowleft);
		itemId = getIntent().getStringExtra(ITEM_ID);
		count = getIntent().getIntExtra(COMMENT_COUNT, 0);
		listController = new GenericListController<ArticleComment>(this, R.layout.order_comment_item, null,
				(ListView) findViewById(R.id.list), new GenericListController.SetViewCallBack<ArticleComment>() {
					@Override
					public void setData(View item, ArticleComment comment) {
						((TextView) item.findViewById(R.id.text_comment_name)).setText(comment.getUserName());
						((TextView) item.findViewById(R.id.text_comment_text)).setText(comment.getText());
					}
				});
		findViewById(R.id.btn_post_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model().isUserAnonymous()) {
					VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN);
				} else {
					post();
				}
			}
		});
		load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// login hands back RESULT_FIRST_USER (1) on success; any other result, such as a cancelled
		// login, posts nothing
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_FIRST_USER) {
			post();
		}
	}

	ZhiyueModel model() {
		return ((ZhiyueApplication) getApplication()).getZhiyueModel();
	}

	void load() {
		new AsyncTask<Void, Void, List<ArticleComment>>() {
			@Override
			protected void onPreExecute() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			protected List<ArticleComment> doInBackground(Void... params) {
				try {
					return model().getArticleComments(itemId, null, 0, null, 0);
				} catch (Exception e) {
					// null stands for failure, which onPostExecute shows as a load error, leaving
					// the list as it was
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<ArticleComment> comments) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (comments == null) {
					notice(R.string.order_load_fail);
				} else {
					listController.setData(comments);
				}
			}
		}.execute();
	}

	void post() {
		// trimmed, so a box of only spaces counts as empty and nothing is sent
		final String text = ((EditText) findViewById(R.id.edit_comment)).getText().toString().trim();
		if (StringUtils.isBlank(text)) {
			notice(R.string.order_comment_empty);
			return;
		}
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return model().commentArticle(itemId, null, text, false, null);
				} catch (Exception e) {
					// returned rather than thrown, so onPostExecute on the UI thread can tell it
					// apart from the server's ActionMessage
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					Notice.noticeException(getActivity(), (Exception) result);
				} else if (((ActionMessage) result).getCode() != 0) {
					// a nonzero code is the server refusing the comment; its message is shown and
					// the box keeps the text
					notice(((ActionMessage) result).getMessage());
				} else {
					((EditText) findViewById(R.id.edit_comment)).setText("");
					count++;
					Intent data = new Intent();
					data.putExtra(COMMENT_COUNT, count);
					// set again after every post, so the caller gets the count after the last one:
					// opened with 3, two posts hand back 5
					setResult(1, data);
					load();
				}
			}
		}.execute();
	}
}

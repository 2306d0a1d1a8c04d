/*
 * Shows one user's comments, fetched once in the background when the screen is created, and opens
 * a comment's article when its row is tapped. start puts the type name, the title and the user id
 * into the intent. onCreate shows the title in the header and makes the left header button close
 * the screen. It then asks the model for that user's comments from offset "0", PAGE_SIZE at a
 * time. A failed fetch, thrown or returning null, leaves the list empty and shows a notice.
 * Otherwise PersonalAdapter renders the comments.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

import java.util.List;

/**
 * A user's own things, a list of the kind PersonalAdapter.Type names: their comments, each
 * opening its article.
 */
public class VipMessageActivity extends FrameActivity {

	static final String TYPE = "type";
	static final String TITLE = "title";
	static final String USER_ID = "userId";
	/**
	 * The size is kept as text because the model's query takes it as a string. Only this one page
	 * of up to 20 is fetched; no further page is ever requested.
	 */
	static final String PAGE_SIZE = "20";

	public static void start(Activity activity, PersonalAdapter.Type type, String title, String userId) {
		Intent intent = new Intent(activity, VipMessageActivity.class);
		intent.putExtra(TYPE, type.name());
		intent.putExtra(TITLE, title);
		intent.putExtra(USER_ID, userId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_message);
		initSlidingMenu();
		((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra(TITLE));
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String userId = getIntent().getStringExtra(USER_ID);
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final ListView list = (ListView) findViewById(R.id.list);
		final ArticleJumper jumper = new ArticleJumper(this, false);
		new AsyncTask<Void, Void, List<MyCommentBvo>>() {
			@Override
			protected List<MyCommentBvo> doInBackground(Void... params) {
				try {
					return application.getZhiyueModel().getUserComments(userId, "0", PAGE_SIZE);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(final List<MyCommentBvo> comments) {
				if (comments == null) {
					notice(R.string.get_fail);
					return;
				}
				list.setAdapter(new PersonalAdapter(getLayoutInflater(), comments));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// This uses the same list the adapter was built from, so the tapped
						// position maps straight to the comment shown in that row.
						jumper.gotoArticleAction(comments.get(position).getArticleId(), 0);
					}
				});
			}
		}.execute();
	}
}

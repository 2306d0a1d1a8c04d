/*
 * Lists the community messages about the user's posts and opens the post of a tapped one. start
 * builds the intent, with a flag that makes onCreate clear the message badge. onCreate wires the
 * header and the list, then load fetches one page remotely on a background thread and appends its
 * items to messages, which the inner Adapter draws. open marks the post read on the server in the
 * background and at once in the list, then turns the message's post into a ContribItem and an
 * Article to start the article page.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;

import java.util.ArrayList;
import java.util.List;

/**
 * The community messages: the replies to the user's posts, newest first. A tap marks the post's
 * activity read and opens the post.
 */
public class ContribMessageActivity extends ZhiyueActivity {

	static final String TAG = "ContribMessageActivity";
	/**
	 * Key of the intent extra for the badge flag; a missing extra reads as false.
	 */
	static final String CLEAR_BADGE = "clearBadge";

	/** clearBadge: the community's message badge goes, the messages being seen */
	public static void start(Activity activity, boolean clearBadge) {
		Intent intent = new Intent(activity, ContribMessageActivity.class);
		intent.putExtra(CLEAR_BADGE, clearBadge);
		activity.startActivity(intent);
	}

	final List<ContribMessageListBvo.ContribMessageBvo> messages = new ArrayList<ContribMessageListBvo.ContribMessageBvo>();
	final Adapter adapter = new Adapter();
	ZhiyueModel zhiyueModel;
	TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contrib_message);
		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		((TextView) findViewById(R.id.header_title)).setText(R.string.contrib_message_title);
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyView = (TextView) findViewById(R.id.contrib_message_empty);
		ListView list = (ListView) findViewById(R.id.contrib_message_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes messages, the adapter's own list.
				open(messages.get(position));
			}
		});
		// Runs before load, so the badge is cleared whether or not the messages load.
		if (getIntent().getBooleanExtra(CLEAR_BADGE, false)) {
			BadgeBroadcast.broadcastUserContribMessage(this, 0, false);
		}
		load();
	}

	void load() {
		new AsyncTask<Void, Void, ContribMessageListBvo>() {
			@Override
			protected ContribMessageListBvo doInBackground(Void... voids) {
				try {
					// Any exception is logged and becomes null, which onPostExecute shows as a
					// network error.
					return zhiyueModel.getContribMessage(ContentProviderTemplateMethod.ExcuteType.REMOTE, null);
				} catch (Exception e) {
					Log.e(TAG, "messages failed", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(ContribMessageListBvo page) {
				if (page == null) {
					// A failed load sets the empty text to the network error; messages keeps what
					// it had.
					emptyView.setText(R.string.error_network_disable);
				} else {
					emptyView.setText(R.string.contrib_message_empty);
					if (page.getItems() != null) {
						// Appended, not replaced; load runs once from onCreate, so the list starts
						// empty.
						messages.addAll(page.getItems());
					}
				}
				// The empty view is shown exactly when there are no messages, with either the
				// error text or the empty text.
				emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	void open(final ContribMessageListBvo.ContribMessageBvo message) {
		// A message without a post has nothing to open, so the tap does nothing.
		if (message.getContrib() == null) {
			return;
		}
		final String contribId = message.getContrib().getId();
		// Marking read runs on its own and doesn't hold up opening the post; a failure is only
		// logged.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				try {
					zhiyueModel.markContribRead(contribId);
				} catch (Exception e) {
					Log.e(TAG, "mark read failed", e);
				}
				return null;
			}
		}.execute();
		// Marked read locally at once, so the row dims without waiting for the server.
		message.setRead(1);
		adapter.notifyDataSetChanged();
		// An empty author name is used when the post has no user.
		ContribItem item = ContribItem.build(message.getContrib(), ((ZhiyueApplication) getApplication())
				.getHtmlParserImpl(), message.getContrib().getUser() == null ? "" : message.getContrib().getUser()
				.getName(), null, 0, 0);
		Article article = item.toArticle();
		ArticleActivityFactory.start(this, getString(R.string.contrib_message_title), new CardMetaAtom(
				article.getItemId(), article, null, CardMetaAtom.ArticleType.COMMUNITY), article.getLikeAble() == 1,
				article.getShare() == 1, false, true, false, null, article.getAction());
	}

	class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.contrib_message_item, parent, false);
			}
			// A missing user or post shows an empty string; the time is multiplied by 1000L, so
			// the product is computed as a long before friendDate gets it.
			ContribMessageListBvo.ContribMessageBvo message = messages.get(position);
			((TextView) view.findViewById(R.id.text_user_name)).setText(message.getUser() == null ? ""
					: message.getUser().getName());
			((TextView) view.findViewById(R.id.text_msg)).setText(message.getText());
			((TextView) view.findViewById(R.id.text_date)).setText(DateUtils.friendDate(message.getTime() * 1000L));
			((TextView) view.findViewById(R.id.text_title)).setText(message.getContrib() == null ? ""
					: message.getContrib().getText());
			// Read messages are drawn at 0.6 alpha; the alpha is set on every bind so a recycled
			// row never keeps an old value.
			view.setAlpha(message.getRead() == 1 ? 0.6f : 1f);
			return view;
		}
	}
}

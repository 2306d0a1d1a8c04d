/*
 * Lists the messages sent to the user a page at a time and lets the user reply to a comment from a
 * box at the foot of the screen. onCreate sets up the image fetcher and the audio map that the
 * adapter shares, clears the push history, and builds the reply box and the adapter on the shared
 * messages list. It then loads the first page. load() fetches a page in the background, appends it
 * to messages (or replaces them on the first page), hands the list to the adapter and sets the
 * list footer from the server's next cursor; the load-more listener calls load(next) again.
 * onDestroy recycles the audio map and cancels the image fetcher's work.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.message.Message;
import com.dormevio.zhiyue.android.model.meta.personal.Message2MeListBvo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre: what was sent to the user (system notices, follows, likes, comments and
 * replies, orders), newest first, a page at a time; a comment can be replied to from here.
 */
public class VipMessageCenterActivity extends FrameActivity {

	static final int PAGE_SIZE = 20;
	static final int REQUEST_LOGIN_FOR_REPLY = 1;

	ZhiyueApplication application;
	LoadMoreListView listView;
	VipMessageCenterAdapter adapter;
	/**
	 * This is the one list the adapter is given. load() changes it in place and hands it to the
	 * adapter again after every page.
	 */
	final List<Message> messages = new ArrayList<Message>();
	AudioPlayMap audioPlayMap;
	ZhiyueScopedImageFetcher imageFetcher;
	/**
	 * The cursor for the next page as the server returned it; a blank value means there is no
	 * more.
	 */
	String next;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipMessageCenterActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_message_center);
		initHeader1Btn(R.string.message_center_title, R.drawable.ico_arrowleft);
		initSlidingMenu(false);
		application = (ZhiyueApplication) getApplication();
		imageFetcher = application.createScopedImageFetcher();
		audioPlayMap = new AudioPlayMap();
		// the pushes shown so far were read
		application.getNoticeServiceImpl().clearHistory();

		CommentReservedView reply = new CommentReservedView(findViewById(R.id.footer),
				(RelativeLayout) findViewById(R.id.lay_start_record), (RelativeLayout) findViewById(R.id.lay_cancel_record),
				REQUEST_LOGIN_FOR_REPLY);
		reply.setCallback(new CommentInputViewController.Callback() {
			@Override
			public void onNewComment(ActionMessage message) {
				// The reply counts as sent only when an answer came back with code 0; a null
				// answer shows the failure text.
				notice(message != null && message.getCode() == 0 ? getString(R.string.message_center_replied)
						: getString(R.string.action_fail));
			}
		});
		listView = (LoadMoreListView) findViewById(R.id.message_list);
		adapter = new VipMessageCenterAdapter(listView, messages, this, imageFetcher, application, reply, audioPlayMap);
		listView.setAdapter(adapter);
		load(null);
	}

	/** a page of messages from offset (null: the first, in place of those shown) */
	void load(final String offset) {
		final ZhiyueModel model = application.getZhiyueModel();
		final View progress = findViewById(R.id.header_progress);
		progress.setVisibility(View.VISIBLE);
		listView.setLoadingData();
		new AsyncTask<Void, Void, Message2MeListBvo>() {
			@Override
			protected Message2MeListBvo doInBackground(Void... params) {
				// An exception becomes a null page, which onPostExecute treats as a failed fetch.
				try {
					return model.getMessage2Me(offset == null ? ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST
							: ContentProviderTemplateMethod.ExcuteType.REMOTE, offset, PAGE_SIZE, model.getUserId());
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Message2MeListBvo page) {
				progress.setVisibility(View.GONE);
				if (page == null) {
					notice(R.string.get_fail);
					listView.setNoData();
					return;
				}
				// Only a first-page load clears the list, and only once its new page has arrived,
				// so a failed refresh keeps the rows already shown.
				if (offset == null) {
					messages.clear();
				}
				if (page.getItems() != null) {
					messages.addAll(page.getItems());
				}
				adapter.setList(messages);
				next = page.getNext();
				// There are three footer states. An empty list shows the empty text, a blank
				// cursor ends paging, and otherwise a further load is offered. For example, a
				// first page of 20 with a non-blank next gets the load-more footer, and a later
				// page with a blank next ends paging with both pages listed.
				if (messages.isEmpty()) {
					listView.setNoDataText(getString(R.string.message_center_empty));
					listView.setNoData();
				} else if (StringUtils.isBlank(next)) {
					listView.setNoMoreData();
				} else {
					listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
						@Override
						public boolean onLoadMore() {
							// The field is read only when the user asks for more, so it uses the
							// cursor of the latest page that loaded.
							load(next);
							return true;
						}
					});
				}
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		audioPlayMap.recycle();
		imageFetcher.cancelAll();
		super.onDestroy();
	}
}

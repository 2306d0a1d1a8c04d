/*
 * Shows the users the current user has blocked and lets each be unblocked. onCreate sets up the
 * header and the list, then load fetches the blocked users in the background and copies them into
 * users, which the inner Adapter reads. unblock asks for the block to be removed and, on success,
 * drops that user from users. showList redraws the list and toggles the empty view after each
 * change to users.
 */
package com.dormevio.zhiyue.android.view.activity.community.blocklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.BlockedUserList;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The users whose posts the current user blocks; each can be unblocked, and then leaves the list.
 */
public class BlockListActivity extends FrameActivity implements FrameActivity.FrameHeader1btn {

	ZhiyueModel zhiyueModel;
	/**
	 * The adapter's only data; each change is followed by showList.
	 */
	final List<UserInfo> users = new ArrayList<UserInfo>();
	final Adapter adapter = new Adapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_list);
		initHeader1Btn(R.string.block_list_title, R.drawable.ico_arrowleft);
		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		((ListView) findViewById(R.id.block_list)).setAdapter(adapter);
		load();
	}

	private void load() {
		new GenericAsyncTask<BlockedUserList>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getContribManagers().getBlockedUserList("0");
			}
		}.setCallback(new GenericAsyncTask.Callback<BlockedUserList>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, BlockedUserList result, int count) {
				// On an error a notice is shown and the list keeps what it had.
				if (e != null) {
					Notice.noticeException(BlockListActivity.this, e);
					return;
				}
				// Replaced rather than appended, so a repeated load doesn't duplicate users; a
				// null result or null items leaves the list empty.
				users.clear();
				if (result != null && result.getItems() != null) {
					users.addAll(result.getItems());
				}
				showList();
			}
		}).execute();
	}

	void showList() {
		adapter.notifyDataSetChanged();
		// The empty view is shown exactly when users is empty.
		findViewById(R.id.block_list_empty).setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
	}

	void unblock(final UserInfo user) {
		new AuthBlockList(zhiyueModel).removeBlockAuth(user.getUserId(), new AuthBlockList.CommitCallback() {
			@Override
			public void handle(AuthBlockList.CommitResult result) {
				// Success needs no exception, a message, and code 0. Otherwise the result's error
				// text is shown, or the generic failure string when it has none.
				if (result.e == null && result.message != null && result.message.getCode() == 0) {
					// Removed by equality with the user bound to the tapped row.
					users.remove(user);
					showList();
					notice(R.string.block_list_unblocked);
				} else {
					String error = result.errorMsg();
					notice(error != null ? error : getString(R.string.action_fail));
				}
			}
		});
	}

	@Override
	public void btnActionHeaderLeft(View view) {
		finish();
	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BlockListActivity.this).inflate(R.layout.block_list_item, parent,
						false);
			}
			final UserInfo user = users.get(position);
			((TextView) convertView.findViewById(R.id.block_user_name)).setText(user.getName());
			// Set again on every bind, so a recycled row unblocks the user now at its position.
			convertView.findViewById(R.id.block_user_unblock).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unblock(user);
				}
			});
			return convertView;
		}
	}
}

/*
 * Shows the draft manager's drafts in a list and keeps it current. onCreate wires the adapter and
 * a receiver; each update broadcast or delete reloads the list, and a resend redraws it. The
 * drafts field is the list the adapter reads, and refresh replaces it. Resend and delete act on a
 * row's draft, and every change reaches the screen through notifyDataSetChanged.
 */
package com.dormevio.zhiyue.android.view.activity.draft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The draft box: the drafts being uploaded or that failed to, each sent again or deleted here.
 * It follows the uploads through DraftActivityFactory's broadcast.
 */
public class DraftActivity extends FrameActivity implements FrameActivity.FrameHeader1btn {

	DraftManager draftManager;
	/**
	 * Starts empty so the adapter has a list to count before the first refresh replaces it.
	 */
	List<Draft> drafts = new ArrayList<Draft>();
	DraftAdapter adapter;

	final BroadcastReceiver draftUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft);
		initHeader1Btn(R.string.draft_title, R.drawable.ico_arrowleft);
		draftManager = ((ZhiyueApplication) getApplication()).getDraftManager();
		adapter = new DraftAdapter();
		ListView list = (ListView) findViewById(R.id.draft_list);
		list.setEmptyView(findViewById(R.id.draft_empty));
		list.setAdapter(adapter);
		// Registered here and unregistered in onDestroy, so it lives exactly as long as the
		// screen; as not exported, other apps cannot send to it.
		registerReceiver(draftUpdateReceiver, new IntentFilter(DraftActivityFactory.ACTION_DRAFT_UPDATE),
				Context.RECEIVER_NOT_EXPORTED);
		// Comes after the adapter is created, since refresh notifies it.
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(draftUpdateReceiver);
		super.onDestroy();
	}

	@Override
	public void btnActionHeaderLeft(View view) {
		finish();
	}

	void refresh() {
		// Takes the manager's list as it stands now; the adapter reads this field on every call,
		// so the swap needs only the notify below.
		drafts = draftManager.getDrafts();
		adapter.notifyDataSetChanged();
	}

	void resend(Draft draft) {
		DraftUploadService.start(this, draft, true);
		// The row is marked uploading at once, so it drops its failure reason and resend button
		// before the upload's broadcast arrives.
		draft.setUploadStat(UploadStat.UPLOADING);
		adapter.notifyDataSetChanged();
	}

	void delete(Draft draft) {
		draftManager.removeDraft(draft);
		// The badge is recounted from the manager's failed drafts after the removal, so it matches
		// the box.
		BadgeRequestFactory.sendBadge(this, draftManager.getFailed(), BadgeRequestFactory.Type.draft);
		refresh();
	}

	class DraftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return drafts.size();
		}

		@Override
		public Object getItem(int position) {
			return drafts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old texts and listeners, so all of them are set again below
			// for this position's draft.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.draft_item, parent, false);
			}
			final Draft draft = drafts.get(position);
			boolean failed = draft.getUploadStat() == UploadStat.UPLOAD_FAILED;
			((TextView) convertView.findViewById(R.id.draft_name)).setText(draft.name());
			((TextView) convertView.findViewById(R.id.draft_text)).setText(draft.viewPostText());
			TextView reason = (TextView) convertView.findViewById(R.id.draft_reason);
			// A failed draft shows the failure text, plus a full-width colon and its reason when
			// the reason isn't blank; for example, reason "timeout" gives the failure text +
			// "：timeout". Any other state shows as uploading.
			reason.setText(failed ? getString(R.string.draft_failed)
					+ (StringUtils.isNotBlank(draft.getReason()) ? "：" + draft.getReason() : "")
					: getString(R.string.draft_uploading));
			View resend = convertView.findViewById(R.id.btn_draft_resend);
			// Only a failed draft can be sent again, while delete is offered on every row.
			resend.setVisibility(failed ? View.VISIBLE : View.GONE);
			resend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resend(draft);
				}
			});
			convertView.findViewById(R.id.btn_draft_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(draft);
				}
			});
			return convertView;
		}
	}
}

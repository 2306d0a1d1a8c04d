package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;

/**
 * The community feed in a frame of its own (CommunityActivityFactory): all posts, or a user's.
 */
public class CommunityActivity extends ZhiyueActivity {

	static final int REQUEST_CODE_BASE = 100;

	/** what the feed shows */
	public static class Meta {
		public String title;
		public boolean needPost;
		// load from the server first, not from what is kept
		public boolean isRemote;
		public boolean forbidFilter;
		// the current user for ALL, the author for CONTRIB_BY_USER
		public String userId;
		public ContribProvider.ContribType contribType;
		// open the community messages at once
		public boolean gotoSystemMsg;
	}

	CommunityActivityController controller;
	Meta meta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_frame);
		meta = savedInstanceState == null ? CommunityActivityFactory.getMeta(getIntent().getExtras())
				: CommunityActivityFactory.getMeta(savedInstanceState);
		controller = new CommunityActivityController(this, (ViewGroup) findViewById(R.id.community_manager),
				REQUEST_CODE_BASE);
		controller.setNeedFinish(CommunityActivityFactory.needBack(getIntent()));
		controller.setNeedSlideMenu(false);
		controller.onCreate(savedInstanceState, meta);
		controller.onResume(meta, true);
	}

	@Override
	protected void onPause() {
		controller.onPause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}
}

package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The user centre on a screen of its own (VipCenterActivityController on its layout); it closes
 * when the user is anonymous.
 */
public class VipCenterActivity extends FrameActivity {

	static final String HAS_NOTICE = "hasNotice";
	static final String NOTICE_TYPE = "noticeType";

	VipCenterActivityController controller;
	Meta meta;
	boolean resumed;

	/** the user centre, for a result to from; meta (a notice to open it on) may be null */
	public static void start(Activity from, Meta meta, int requestCode) {
		Intent intent = new Intent(from, VipCenterActivity.class);
		if (meta != null) {
			intent.putExtra(HAS_NOTICE, meta.hasNotice);
			intent.putExtra(NOTICE_TYPE, meta.type);
		}
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * What the user centre is opened on: a notice of the type (NoticeType's code), when hasNotice.
	 */
	public static class Meta {
		public boolean hasNotice;
		public int type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_center);
		if (getIntent().hasExtra(HAS_NOTICE)) {
			meta = new Meta();
			meta.hasNotice = getIntent().getBooleanExtra(HAS_NOTICE, false);
			meta.type = getIntent().getIntExtra(NOTICE_TYPE, 0);
		}
		controller = new VipCenterActivityController(this);
		if (!controller.onCreate(savedInstanceState, meta)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (controller.isCreated()) {
			controller.onResume(meta, resumed);
			// the notice is opened once
			meta = null;
			resumed = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		controller.finish();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (controller.isCreated()) {
			controller.onDestroy();
		}
		super.onDestroy();
	}
}

/*
 * Hosts SpCatsController in the sp_manager view group and creates and resumes it from onCreate.
 * The header shows the title extra when one is given, and the sp_title string otherwise.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The service providers (SpCatsController) on a page of their own, under the column's title.
 */
public class SpCatsActivity extends FrameActivity implements FrameActivity.FrameHeader1btn {

	static final String TITLE = "title";
	/**
	 * Handed to the controller, whose constructor does not keep it.
	 */
	static final int REQUEST_CODE_BASE = 700;

	SpCatsController controller;

	public static void start(Activity from, String title) {
		from.startActivity(new Intent(from, SpCatsActivity.class).putExtra(TITLE, title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_cats_activity);
		initHeader1Btn(R.string.sp_title, R.drawable.ico_arrowleft);
		String title = getIntent().getStringExtra(TITLE);
		if (title != null) {
			((TextView) findViewById(R.id.header_title)).setText(title);
		}
		controller = new SpCatsController(this, (ViewGroup) findViewById(R.id.sp_manager), REQUEST_CODE_BASE);
		// The controller is only created and resumed here; no later lifecycle call is forwarded to
		// it.
		controller.onCreate(savedInstanceState, null);
		controller.onResume(null, false);
	}

	@Override
	public void btnActionHeaderLeft(View view) {
		// The left header button only closes the page.
		finish();
	}
}

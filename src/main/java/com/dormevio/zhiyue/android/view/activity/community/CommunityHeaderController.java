package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * The post editor's header: cancel closes the editor (which may offer to keep a draft), post
 * sends.
 */
public class CommunityHeaderController {

	final Activity activity;
	final Button cancel;
	final Button post;
	final View.OnClickListener postListener;

	public CommunityHeaderController(Activity activity, Button cancel, Button post, View.OnClickListener postListener) {
		this.activity = activity;
		this.cancel = cancel;
		this.post = post;
		this.postListener = postListener;
	}

	public void bindListener() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		post.setOnClickListener(postListener);
	}
}

/*
 * Wraps a screen header: it finds the close, post and refresh buttons, title, progress bar and
 * filter view inside the given root, gives the three buttons their themed icons, and exposes each
 * view through getters. The title is set only when non-blank, and the post button is shown only
 * when needPost is true.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ThemeUtils;

public class HeaderView {

	final ImageButton closeView;
	final ImageButton postView;
	final ImageButton refreshView;
	final TextView titleView;
	final ProgressBar refreshingView;
	final View filter;

	public HeaderView(Context context, ViewGroup headerRoot, String title, boolean needPost) {
		closeView = (ImageButton) headerRoot.findViewById(R.id.header_close);
		postView = (ImageButton) headerRoot.findViewById(R.id.header_post);
		refreshView = (ImageButton) headerRoot.findViewById(R.id.header_refresh);
		titleView = ((TextView) headerRoot.findViewById(R.id.header_title));
		refreshingView = ((ProgressBar) headerRoot.findViewById(R.id.header_progress));
		filter = headerRoot.findViewById(R.id.filter);
		setImageButtonSrc(context, closeView, R.drawable.ico_arrowleft);
		setImageButtonSrc(context, postView, R.drawable.postnew__ios7);
		setImageButtonSrc(context, refreshView, R.drawable.ico_refresh);
		// A blank title leaves whatever text the layout already has.
		if (StringUtils.isNotBlank(title))
			titleView.setText(title);
		postView.setVisibility(needPost ? View.VISIBLE : View.GONE);
	}

	public View getFilter() {
		return filter;
	}

	public ImageButton getCloseView() {
		return closeView;
	}

	public ImageButton getPostView() {
		return postView;
	}

	public ImageButton getRefreshView() {
		return refreshView;
	}

	public ProgressBar getRefreshingView() {
		return refreshingView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * Skips buttons the root does not contain, since findViewById then returned null, and
	 * non-positive ids; the icon id is passed through ThemeUtils.themingResInFrame before use.
	 */
	protected void setImageButtonSrc(Context context, ImageButton btn, int resId) {
		if (resId > 0 && btn != null) {
			btn.setImageResource(ThemeUtils.themingResInFrame(context, resId));
		}
	}

}

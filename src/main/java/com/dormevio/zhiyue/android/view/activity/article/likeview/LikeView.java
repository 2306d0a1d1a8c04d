/*
 * Wraps a like button, its count label and their container so callers can switch between the liked
 * and unliked looks through one object. The constructor calls reset, so every instance starts in
 * the unliked look. setLiked and reset each change both the button image and the count colour,
 * while setLikeCount changes only the text.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.ThemeUtils;

public class LikeView {

	final View container;
	final ImageButton likeButton;
	final TextView likeCount;
	int likeButtonRes;
	int likedButtonRes;

	public LikeView(View layout, ImageButton likeBtn, TextView likeCount,
			int likeButtonRes, int likedButtonRes) {
		this.container = layout;
		this.likeButton = likeBtn;
		this.likeCount = likeCount;
		this.likeButtonRes = likeButtonRes;
		this.likedButtonRes = likedButtonRes;
		reset();
	}
	
	/**
	 * 控制容器的显示隐藏
	 * 
	 * @param visibility
	 */
	public void setVisibility(int visibility) {
		this.container.setVisibility(visibility);
		this.likeButton.setVisibility(visibility);
		this.likeCount.setVisibility(visibility);
	}

	/**
	 * 设置赞数
	 * 
	 * @param count
	 */
	public void setLikeCount(int count) {
		// Zero or negative counts show empty text; for example, 0 shows "" and 3 shows "3".
		if (count > 0)
			likeCount.setText(count + "");
		else
			likeCount.setText("");
	}

	/**
	 * 设置为赞状态
	 * 
	 */
	public void setLiked() {
		int color = likeCount.getContext().getResources()
				.getColor(R.color.article_liked);
		likeCount.setTextColor(color);
		likeButton.setImageResource(likedButtonRes);
	}

	/**
	 * 设置为未赞状态
	 * 
	 */
	public void reset() {
		// The unliked colour is resolved through ThemeUtils against the current theme, unlike the
		// fixed article_liked colour used by setLiked.
		int rid = ThemeUtils.themingResInFrame(likeCount.getContext(),
				R.color.iOS7_b);
		int color = likeCount.getContext().getResources().getColor(rid);
		likeCount.setTextColor(color);
		likeButton.setImageResource(likeButtonRes);
	}

	public ImageButton getImageButton() {
		return likeButton;
	}
	
	/**
	 * Only stores the new image; it shows up the next time reset runs.
	 */
	public void setImageButtonResource(int res) {
		likeButtonRes = res;
	}
}

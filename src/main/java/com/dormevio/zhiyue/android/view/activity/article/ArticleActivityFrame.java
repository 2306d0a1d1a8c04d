package com.dormevio.zhiyue.android.view.activity.article;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;

/**
 * The frame of an article page: its header title, and its footer of like, share and comments.
 */
public abstract class ArticleActivityFrame extends FrameActivity {

	/** a page that opens an article of its lists on the article's screen */
	public interface GotoArticle {
		void gotoArticle(CardMetaAtom meta);
	}

	protected void setTitleView(String title) {
		((TextView) findViewById(R.id.header_title)).setText(title);
	}

	/**
	 * The footer's buttons (their taps go to the page's onLikeClick, onShareClick and onCommentClick).
	 */
	protected class FooterViewBase {
		final View like;
		final View share;
		final View comment;
		final TextView commentCount;
		final LikeView likeView;

		public FooterViewBase() {
			like = findViewById(R.id.footer_like);
			share = findViewById(R.id.footer_share);
			comment = findViewById(R.id.footer_comment);
			commentCount = (TextView) findViewById(R.id.footer_comment_count);
			likeView = new LikeView(like, (ImageButton) findViewById(R.id.footer_like_btn),
					(TextView) findViewById(R.id.footer_like_count), R.drawable.article_like, R.drawable.article_liked);
		}

		/** shows the buttons the article allows */
		public void setNeedLikeAndShare(boolean needLike, boolean needShare, boolean needComment) {
			likeView.setVisibility(needLike ? View.VISIBLE : View.GONE);
			share.setVisibility(needShare ? View.VISIBLE : View.GONE);
			comment.setVisibility(needComment ? View.VISIBLE : View.GONE);
		}

		public LikeView getLikeView() {
			return likeView;
		}

		public void setCommentCount(int count) {
			commentCount.setText(count > 0 ? "" + count : "");
		}
	}
}

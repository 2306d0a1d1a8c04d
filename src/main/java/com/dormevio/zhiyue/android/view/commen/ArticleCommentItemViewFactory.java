/*
 * Binds one article comment onto a list row, reusing a passed-in row when there is one. create
 * inflates comment_list_item only when no row is given, then calls rebuild. rebuild caches child
 * views in a ViewHolder kept as the row's tag, then fills in the name, source badge, friendly
 * time, avatar, pin flag and comment body. Avatar clicks, the comment body and the audio state go
 * through CommentItemViewFactoryBase, so a row must pass through rebuild before resetAudioState
 * can find its holder.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

public class ArticleCommentItemViewFactory extends CommentItemViewFactoryBase {

	final ZhiyueScopedImageFetcher imageFetcher;
	final LayoutInflater inflater;

	public ArticleCommentItemViewFactory(Context context, ZhiyueModel zhiyueModel,
			ZhiyueScopedImageFetcher imageFetcher, AudioPlayMap audioPlayMap, LayoutInflater inflater) {
		super(context, zhiyueModel, audioPlayMap);
		this.imageFetcher = imageFetcher;
		this.inflater = inflater;
	}

	/**
	 * Child views are looked up once per row. sns_source and pinView can be null when the layout
	 * lacks those ids, and later code checks for that.
	 */
	private class ViewHolder {

		ImageView imageView;
		TextView userNameView;
		TextView commentTimeView;
		ImageView sns_source;
		View commentContentView;
		View pinView;

	}

	public View create(View view, ArticleComment articleComment) {
		if (view == null) {
			view = inflater.inflate(R.layout.comment_list_item, null);

		}

		// The maxLine of -1 is passed on unchanged to initCommentContent in the base class.
		return rebuild(view, articleComment, -1);
	}

	@Override
	public View rebuild(View view, ArticleComment articleComment, int maxLine) {
		// This is called on the row before any child is rebound, and it is paired with
		// hasRecycledImageViewChilds at the end of rebuild.
		ImageWorker.recycleImageViewChilds(view);

		Object tag = view.getTag();
		ViewHolder holder;
		// A missing tag means the row was just inflated, so the holder is built here once and
		// reused on every later rebind.
		if (tag == null) {
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.user_avatar);
			holder.userNameView = (TextView) view.findViewById(R.id.user_name);
			holder.sns_source = (ImageView) view.findViewById(R.id.user_icon);
			holder.commentTimeView = (TextView) view.findViewById(R.id.comment_time);
			holder.commentContentView = view.findViewById(R.id.comment_field);
			holder.pinView = view.findViewById(R.id.flag_top);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) tag;
		}

		String userName = articleComment.getUserName();
		holder.userNameView.setText(userName);
		// Concatenation turns a null source into the text "null", so the comparisons below never
		// throw and such a comment shows no badge.
		String source = "" + articleComment.getSource();
		/* vender来源评论 */
		if(holder.sns_source != null){
			if (source.equalsIgnoreCase(Vender.SINA_WEIBO_TAG)) {
				holder.sns_source.setImageResource(R.drawable.sns_small_sinaweibo);
				holder.sns_source.setVisibility(View.VISIBLE);
			}else if (source.equalsIgnoreCase(Vender.TENGXUN_WEIBO_TAG)) {
				holder.sns_source.setImageResource(R.drawable.sns_small_qqweibo);
				holder.sns_source.setVisibility(View.VISIBLE);
			}else{
				holder.sns_source.setVisibility(View.GONE);
			}
		}

		holder.commentTimeView.setText(DateUtils.friendDate(articleComment.getCreateTime()));

		String userImageId = articleComment.getUserImageId();
		if (StringUtils.isNotBlank(userImageId))
			imageFetcher.loadCroppedImage(userImageId, 0, 0, holder.imageView);
		else
			holder.imageView.setImageResource(R.drawable.default_avatar_v1);

		// Weibo-sourced comments have their listener cleared instead, so a reused row does not
		// keep the click handler of the comment it showed before.
		if (!StringUtils.equals(source, Vender.SINA_WEIBO_TAG)
				&& !StringUtils.equals(source, Vender.TENGXUN_WEIBO_TAG))
			super.setAvatarClickEvent(holder.imageView, articleComment.getCreater(), userImageId, userName);
		else
			holder.imageView.setOnClickListener(null);

		if (holder.pinView != null) {
			holder.pinView.setVisibility(articleComment.getPin() != 0 ? View.VISIBLE : View.GONE);
		}
		
		super.initCommentContent(holder.commentContentView, articleComment, maxLine);
		
		ImageWorker.hasRecycledImageViewChilds(view);
		return view;
	}
	
	@Override
	public void resetAudioState(View view, ArticleComment articleComment) {
		// The tag is null when the row never went through rebuild, and then nothing is reset.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null) {
			super.resetAudioState(holder.commentContentView, articleComment);
		}
	}

}

/*
 * Base for factories of comment rows: a subclass's rebuild fills the row. initCommentContent puts
 * a ContentHolder on the content view's tag once and refills it for each comment, so a recycled
 * row keeps its view lookups. ContentHolder, an AudioView, shows a type 1 comment as a voice
 * player registered in the shared audioPlayMap by comment id when the context is an Activity. Any
 * other comment shows as text with 64 dp thumbnails that open the image viewer. The image fetcher
 * is made on first use and kept by the factory.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.widget.AudioView;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the view of a comment in a list: who wrote it, and its content (text with images, or
 * voice) in the comment_field part of the row.
 */
public abstract class CommentItemViewFactoryBase {

	final Context context;
	final ZhiyueModel zhiyueModel;
	final AudioPlayMap audioPlayMap;
	/**
	 * Not final: contentImageFetcher() makes it on first use.
	 */
	ZhiyueScopedImageFetcher contentImageFetcher;

	public CommentItemViewFactoryBase(Context context, ZhiyueModel zhiyueModel, AudioPlayMap audioPlayMap) {
		this.context = context;
		this.zhiyueModel = zhiyueModel;
		this.audioPlayMap = audioPlayMap;
	}

	/** fills the row view with the comment; maxLine limits its text (-1: no limit) */
	public abstract View rebuild(View view, ArticleComment articleComment, int maxLine);

	/** a tap on the avatar opens the commenter's profile */
	public void setAvatarClickEvent(ImageView avatar, final String creatorId, final String imageId, final String name) {
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoActivityFactory.start(context, creatorId, imageId, name, false);
			}
		});
	}

	public void initCommentContent(View contentView, ArticleComment comment, int maxLine) {
		// The tag must be a ContentHolder or null; any other tag throws ClassCastException here.
		ContentHolder holder = (ContentHolder) contentView.getTag();
		if (holder == null) {
			holder = new ContentHolder(contentView);
			contentView.setTag(holder);
		}
		holder.setData(comment, maxLine);
	}

	/** the comment's voice, if any, shows as not playing */
	public void resetAudioState(View contentView, ArticleComment comment) {
		ContentHolder holder = (ContentHolder) contentView.getTag();
		// A view never filled has no holder, and a non-voice comment has no player, so nothing
		// changes then.
		if (holder != null && comment.getType() == 1) {
			holder.showStopped();
		}
	}

	ZhiyueScopedImageFetcher contentImageFetcher() {
		if (contentImageFetcher == null) {
			// One scoped fetcher per factory, made from the application the first time a thumbnail
			// is needed.
			contentImageFetcher = ((ZhiyueApplication) context.getApplicationContext()).createScopedImageFetcher();
		}
		return contentImageFetcher;
	}

	class ContentHolder extends AudioView {
		final TextView text;
		final View voice;
		final LinearLayout images;

		ContentHolder(View view) {
			// Sets AudioView's views, so they are there before initDefaultAnimation runs.
			root = view;
			text = (TextView) view.findViewById(R.id.comment_text);
			voice = view.findViewById(R.id.comment_voice);
			images = (LinearLayout) view.findViewById(R.id.comment_images);
			playButton = (ImageView) view.findViewById(R.id.btn_play);
			pauseButton = (ImageView) view.findViewById(R.id.btn_pause);
			continueButton = (ImageView) view.findViewById(R.id.btn_continue);
			audioSecond = (TextView) view.findViewById(R.id.comment_length);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			// The default animation needs an Activity; with any other context it is not set up.
			if (context instanceof Activity) {
				initDefaultAnimation((Activity) context);
			}
		}

		void setData(ArticleComment comment, int maxLine) {
			// Old thumbnails are cleared on both paths, so a voice row reused from an image row
			// shows none.
			images.removeAllViews();
			// A type 1 comment with a context that is not an Activity falls through and shows as
			// text.
			if (comment.getType() == 1 && context instanceof Activity) {
				text.setVisibility(View.GONE);
				images.setVisibility(View.GONE);
				voice.setVisibility(View.VISIBLE);
				setAudioLength(AudioRecorder.formatSecond(comment.getSecond()));
				// The player is tied to the comment id in audioPlayMap, which the factory shares
				// with its rows.
				registePlayEvent((Activity) context, audioPlayMap, null, comment.getId(), false);
				return;
			}
			voice.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			text.setText(comment.getText());
			// maxLine 0 or -1 gives no limit; 3 shows at most three lines.
			text.setMaxLines(maxLine > 0 ? maxLine : Integer.MAX_VALUE);
			String[] imageIds = comment.getImages();
			// A null or empty array hides the row; an empty one then adds no views.
			images.setVisibility(imageIds != null && imageIds.length > 0 ? View.VISIBLE : View.GONE);
			if (imageIds == null) {
				return;
			}
			// A fixed 64 dp side: at density 3 that is 192 px.
			int size = (int) (64 * context.getResources().getDisplayMetrics().density);
			final List<String> urls = new ArrayList<String>(imageIds.length);
			for (String imageId : imageIds) {
				urls.add(ZhiyueUrl.genImageUrl0(imageId, context.getResources().getDisplayMetrics().widthPixels, 0));
			}
			for (int i = 0; i < imageIds.length; i++) {
				ImageView image = new ImageView(context);
				image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				contentImageFetcher().loadImage(imageIds[i], size, size, image);
				final int index = i;
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The viewer starts only from an Activity; with another context the tap
						// does nothing.
						if (context instanceof Activity) {
							ImgViewerActivityFactory.start((Activity) context, urls, index, null, null, null, false);
						}
					}
				});
				images.addView(image);
			}
		}
	}
}

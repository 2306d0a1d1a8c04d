/*
 * Builds and fills one row of the community feed. The constructor inflates the layout, looks up
 * the child views once into Childs and stores this item view as the root's tag. The copy
 * constructor takes over an existing row and re-tags it, so the tag names the newest holder.
 * setData fills every child from a ContribItem and clears the image and comment containers first,
 * because a row may still show an earlier post. setMoreListener reads the item field when the
 * button is tapped, so it can be set once and still act on whatever setData bound last.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.contrib.CommunityItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.service.draft.DestoryPostAsyncTask;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.commen.PostCommentItemViewFactory;
import com.dormevio.zhiyue.android.R;

import java.util.List;

/**
 * A post of the community feed (community_item): its author, time, text, images, counts and
 * latest comments, and the "more" button that opens the post menu (MoreDialog). The root view
 * keeps the item view as its tag, so that a recycled row is filled again.
 */
public class CommunityItemView {

	// comments shown under a post
	static final int MAX_COMMENTS = 3;
	// images shown in a row
	static final int MAX_IMAGES = 3;

	/** what the feed's rows are drawn with */
	public static class Context {
		final String title;
		final AudioPlayMap players;
		final Activity activity;
		final ZhiyueModel zhiyueModel;
		final ZhiyueScopedImageFetcher imageFetcher;
		final DisplayMetrics metrics;
		final android.content.Context context;
		final ArticleContentTransform articleContentTransform;
		/**
		 * Side in pixels of each image when a post has two or more images; singleSize is used when
		 * it has exactly one (see setData).
		 */
		final int multiSize;
		final int singleSize;

		public Context(String title, AudioPlayMap players, Activity activity, ZhiyueModel zhiyueModel,
				ZhiyueScopedImageFetcher imageFetcher, DisplayMetrics metrics, android.content.Context context,
				ArticleContentTransform articleContentTransform, int multiSize, int singleSize) {
			this.title = title;
			this.players = players;
			this.activity = activity;
			this.zhiyueModel = zhiyueModel;
			this.imageFetcher = imageFetcher;
			this.metrics = metrics;
			this.context = context;
			this.articleContentTransform = articleContentTransform;
			this.multiSize = multiSize;
			this.singleSize = singleSize;
		}

		public AudioPlayMap getPlayers() {
			return players;
		}

		public ZhiyueModel getZhiyueModel() {
			return zhiyueModel;
		}

		public android.content.Context getContext() {
			return context;
		}
	}

	/** a like by a user who has to bind an account first */
	public interface LikeOnNotBindedListener {
		void onNotBinded(ContribItem item);
	}

	/** the post was deleted on the server */
	public interface DeleteCallback {
		void onDeleteSuccess(CommunityItem item);
	}

	/** the views of a row */
	public static class Childs {
		final TextView userName;
		final ImageView avatar;
		final TextView date;
		final TextView text;
		final LinearLayout images;
		final TextView likeCount;
		final TextView commentCount;
		final LinearLayout comments;
		final View more;

		/**
		 * Looks up each child once per inflated layout, so filling the row again needs no further
		 * searches; an id missing from the layout leaves that field null.
		 */
		Childs(View root) {
			userName = (TextView) root.findViewById(R.id.community_item_user_name);
			avatar = (ImageView) root.findViewById(R.id.community_item_avatar);
			date = (TextView) root.findViewById(R.id.community_item_date);
			text = (TextView) root.findViewById(R.id.community_item_text);
			images = (LinearLayout) root.findViewById(R.id.community_item_images);
			likeCount = (TextView) root.findViewById(R.id.community_item_like_count);
			commentCount = (TextView) root.findViewById(R.id.community_item_comment_count);
			comments = (LinearLayout) root.findViewById(R.id.community_item_comments);
			more = root.findViewById(R.id.community_item_more);
		}

		public ViewGroup getImageViewGroup() {
			return images;
		}
	}

	final Context context;
	final View rootView;
	final Childs childs;
	final PostCommentItemViewFactory commentFactory;
	ContribItem item;
	LikeOnNotBindedListener likeOnNotBindedListener;
	VenderLoader.AnonymousCheckCallback commentOnVenderCheckCallback;
	ShareAction.WeiboNotBindOnShareCallback weiboNotBindOnShareCallback;

	public CommunityItemView(Context context, int layout, ViewGroup parent,
			PostCommentItemViewFactory commentFactory) {
		this.context = context;
		// With attachToRoot false the parent only supplies layout params; the view is not added to
		// it here.
		this.rootView = LayoutInflater.from(context.activity).inflate(layout, parent, false);
		this.childs = new Childs(rootView);
		this.commentFactory = commentFactory;
		// The tag lets code holding only the row view get back to this item view and its Childs.
		rootView.setTag(this);
	}

	/** the row of another item view, to be filled again */
	public CommunityItemView(CommunityItemView other) {
		this.context = other.context;
		this.rootView = other.rootView;
		this.childs = other.childs;
		this.commentFactory = other.commentFactory;
		// Re-tagging makes the shared row point at this newer holder instead of other.
		rootView.setTag(this);
	}

	/**
	 * commentOnClickListener: a tap on the comments (null: as on the text); contentOnClickListener
	 * and imageOnClickListener get the item as the tag of the view tapped.
	 */
	public void setData(ContribItem item, View.OnClickListener commentOnClickListener,
			View.OnClickListener contentOnClickListener, View.OnClickListener imageOnClickListener) {
		// Kept so that the more button's listener, which reads this field at tap time, acts on the
		// post shown now.
		this.item = item;
		childs.userName.setText(item.getCreaterName());
		context.imageFetcher.loadCroppedImage(item.getCreaterAvatar(), 0, 0, childs.avatar);
		childs.date.setText(DateUtils.friendDate(item.getCreateTime()));
		childs.text.setText(item.getContent().getSummary());
		// The item as the tag is how contentOnClickListener learns which post was tapped; the root
		// view gets the same listener but no tag here.
		childs.text.setTag(item);
		childs.text.setOnClickListener(contentOnClickListener);
		rootView.setOnClickListener(contentOnClickListener);

		// Cleared first, since a reused row still holds the previous post's images.
		childs.images.removeAllViews();
		List<ImageInfo> imageInfos = item.getContent().getImageInfos();
		if (imageInfos != null && !imageInfos.isEmpty()) {
			// The size is chosen from the full image count, even though at most MAX_IMAGES views
			// are added; e.g. 1 image gets singleSize, while 5 images get multiSize and only the
			// first 3 are drawn.
			int size = imageInfos.size() == 1 ? context.singleSize : context.multiSize;
			for (int i = 0; i < imageInfos.size() && i < MAX_IMAGES; i++) {
				ImageView image = new ImageView(context.activity);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				// Each image is tagged with the post rather than its own index; the list's image
				// listener takes the index from the view's position inside childs.images.
				image.setTag(item);
				image.setOnClickListener(imageOnClickListener);
				context.imageFetcher.loadImage(imageInfos.get(i).getImageId(), size, size, image);
				childs.images.addView(image);
			}
			childs.images.setVisibility(View.VISIBLE);
		} else {
			// GONE, not INVISIBLE, so a post without images takes no space in the row.
			childs.images.setVisibility(View.GONE);
		}

		childs.likeCount.setText(Integer.toString(item.getStat().getLikeCount()));
		childs.commentCount.setText(Integer.toString(item.getStat().getCommentCount()));

		childs.comments.removeAllViews();
		List<ArticleComment> comments = item.getComments();
		if (comments != null) {
			// Shows the last MAX_COMMENTS comments in list order. Example: 5 comments start at
			// index 5 - 3 = 2 and show 2, 3 and 4; 2 comments start at max(0, -1) = 0 and show
			// both.
			for (int i = Math.max(0, comments.size() - MAX_COMMENTS); i < comments.size(); i++) {
				View row = commentFactory.create(comments.get(i));
				row.setTag(item);
				// Comment rows fall back to the content listener when no comment listener is
				// given, so a tap on a comment then acts like a tap on the text.
				row.setOnClickListener(commentOnClickListener != null ? commentOnClickListener
						: contentOnClickListener);
				childs.comments.addView(row);
			}
		}
		// Hidden both for a null list and for an empty one; otherwise shown.
		childs.comments.setVisibility(comments == null || comments.isEmpty() ? View.GONE : View.VISIBLE);
	}

	public void setLikeOnNotBindedCallback(LikeOnNotBindedListener likeOnNotBindedListener) {
		this.likeOnNotBindedListener = likeOnNotBindedListener;
	}

	/** the "more" button opens the post menu; a deletion or a block is passed on */
	public void setMoreListener(final DeleteCallback deleteCallback, final MoreDialog.BlockUserCallback blockCallback) {
		childs.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captured at tap time, so the menu and its callbacks keep referring to this post
				// even if the row is filled again with another one while the menu is open.
				final ContribItem post = item;
				new MoreDialog(context.activity, context.zhiyueModel, null, null, null, post.getId(),
						post.getCreater(), post.getContent().getSummary(), post.getContent().getImageInfos(),
						CardMetaAtom.ArticleType.COMMUNITY, new DestoryPostAsyncTask.Callback() {
							@Override
							public void handle(ActionMessage message) {
								// Code 0 counts as success: a notice, then deleteCallback gets the
								// captured post. A null message or any other code shows a failure
								// notice, using the server's text when a message exists.
								if (message != null && message.getCode() == 0) {
									Notice.notice(context.activity, "删除成功");
									deleteCallback.onDeleteSuccess(post);
								} else {
									Notice.notice(context.activity, message == null ? "删除失败" : message.getMessage());
								}
							}
						}, blockCallback).show();
			}
		});
	}

	public void setCommentOnVenderCheckCallBack(VenderLoader.AnonymousCheckCallback commentOnVenderCheckCallback) {
		this.commentOnVenderCheckCallback = commentOnVenderCheckCallback;
	}

	public void setWeiboNotBindOnShareCallback(ShareAction.WeiboNotBindOnShareCallback weiboNotBindOnShareCallback) {
		this.weiboNotBindOnShareCallback = weiboNotBindOnShareCallback;
	}

	public View getRootView() {
		return rootView;
	}

	public Childs getChilds() {
		return childs;
	}
}

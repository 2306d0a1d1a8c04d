/*
 * Backs a forum post's reply list: position 0 shows the optional header view, and each later
 * position shows one comment from a list that the caller owns and can change. getView reuses a row
 * only when its tag is a ViewHolder, and otherwise inflates one with createView;
 * ViewHolder.setData then fills it. A text comment can show a column of images, a type 1 comment
 * shows an audio player tied to the shared AudioPlayMap, and any other type hides its row. setData
 * swaps in a whole new list and appendData adds a page to it. Deleting through the long-press
 * dialog removes the comment from that same list and redraws.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextView;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ForumHeaderView;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentDeleter;
import com.dormevio.zhiyue.android.view.widget.AudioView;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛帖子回复Adapter
 */
public class ForumPostAdapter extends BaseAdapter {
	/**
	 * Held for the adapter's life and used for inflating, strings, the application object and
	 * starting other screens.
	 */
	final Activity activity;
	final AudioPlayMap players;
	/**
	 * The same list object that getComments hands out, so a caller's insert shows after
	 * notifyDataSetChanged.
	 */
	List<ArticleComment> comments;
	View headerViewItem;
	ZhiyueScopedImageFetcher imageFetcher;

	UserInfo owner;
	ForumPostItemMoreDialog.OnReplyClickListener replyClickListener;
	ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback;
	CommentInputViewV2Controller commentInputViewController;

	public ForumPostAdapter(
			Activity activity,
			View headerViewItem,
			CommentInputViewV2Controller commentInputViewController,
			UserInfo owner,
			AudioPlayMap players,
			List<ArticleComment> comments,
			ForumPostItemMoreDialog.OnReplyClickListener replyClickListener,
			ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback) {
		this.activity = activity;
		this.headerViewItem = headerViewItem;
		this.commentInputViewController = commentInputViewController;
		this.players = players;
		this.comments = comments;
		this.replyClickListener = replyClickListener;
		this.deletedCommentCallback = deletedCommentCallback;
		this.owner = owner;

		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		imageFetcher = application.createScopedImageFetcher();
	}

	public List<ArticleComment> getComments() {
		return comments;
	}

	void setData(List<ArticleComment> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	public void appendData(List<ArticleComment> comments) {
		if (comments != null && comments.size() > 0) {
			this.comments.addAll(comments);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// With a header and 3 comments this gives 4 rows, and position 2 then maps to
		// comments.get(1).
		return headerViewItem != null ? comments.size() + 1 : comments.size();
	}

	@Override
	public Object getItem(int i) {
		// No item object is given out; getView reads comments directly.
		return null;
	}

	@Override
	public long getItemId(int i) {
		// The position is used as the id, header included.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		if (i == 0 && headerViewItem != null) {
			// 头部Item
			view = headerViewItem;
		} else {
			// 列表项
			int index = headerViewItem != null ? i - 1 : i;

			// A passed-in view whose tag is not a ViewHolder, such as the header view, is not
			// reused as a row and a new row is inflated instead.
			if (view != null && view.getTag() != null && (view.getTag() instanceof ViewHolder)) {
				// 回收imageView
				ImageFetcher.recycleImageViewChilds(view);
			} else {
				view = createView();
			}

			final ArticleComment comment = comments.get(index);

			final ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.setData(comment, index);
			// Set again on each bind; it returns false so the event still reaches the row's click
			// and long-click handlers.
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A press anywhere on a row hides the keyboard and cancels any pending reply
					// in the comment input.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ViewUtils.hideSoftInputMode(v, activity.getApplicationContext(), true);
						commentInputViewController.onCancelReplyComment();
					}
					return false;
				}
			});
		}
		return view;
	}

	private View createView() {
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated with no parent, so its root layout params are not applied against the list.
		View view = inflater.inflate(R.layout.forum_post, null);

		ViewHolder viewHolder = new ViewHolder(view);
		// getView and setData find the holder through this tag.
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * Keeps the lookups for one row and binds a comment to it; it extends AudioView so the same
	 * row can also play a voice comment.
	 */
	class ViewHolder extends AudioView {
		View view;
		View voice;
		ForumHeaderView headerView;
		EmoticonTextView text;
		LinearLayout images;
		ImageView replyButton;

		View lay_comment_quote;
		TextView text_quote_name;
		TextView text_quote_message;

		ViewHolder(View view) {
			this.view = view;
			// 父类View对象
			this.root = view;
			text = (EmoticonTextView) view.findViewById(R.id.post_text);
			voice = view.findViewById(R.id.post_voice);
			// The voice controls are looked up inside the voice block and stored in fields that
			// AudioView declares.
			playButton = (ImageView) voice.findViewById(R.id.btn_play);
			pauseButton = (ImageView) voice.findViewById(R.id.btn_pause);
			continueButton = (ImageView) voice.findViewById(R.id.btn_continue);
			audioSecond = (EmoticonTextView) voice.findViewById(R.id.comment_length);
			progressBar = (ProgressBar) voice.findViewById(R.id.progressBar);
			images = (LinearLayout) view.findViewById(R.id.post_images);

			headerView = new ForumHeaderView(view);
			replyButton = (ImageView) view.findViewById(R.id.image_reply);

			lay_comment_quote = view.findViewById(R.id.lay_comment_quote);
			text_quote_name = (TextView) view.findViewById(R.id.text_quote_name);
			text_quote_message = (TextView) view.findViewById(R.id.text_quote_message);

			initDefaultAnimation(activity);
		}

		/**
		 * The index i is the comment's position in comments, not the list position, and the delete
		 * callback uses it.
		 */
		void setData(final ArticleComment comment, final int i) {
			// A null entry gives an empty row rather than an exception.
			if (comment == null) {
				view.setVisibility(View.GONE);
				return;
			}
			view.setVisibility(View.VISIBLE);

			// 清除所有图片
			images.removeAllViews();

			UserInfo userInfo = comment.getUser();
			if (userInfo != null) {
				// The floor label comes from formatting the forum_replayer_no string with the
				// comment's floor number; region and address are passed only when user info
				// exists.
				headerView.setDataReplayer(imageFetcher, owner, comment.getUserName(), comment.getUserImageId(),
						DateUtils.friendDate(comment.getCreateTime()),
						String.format(activity.getString(R.string.forum_replayer_no), comment.getFloor()),
						userInfo.getRegion(), userInfo.getAddr());

				// The user-info area opens that user's profile only in this branch.
				view.findViewById(R.id.lay_user_info).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserInfoActivityFactory.start(activity, comment.getCreater(), comment.getUserImageId(),
								comment.getUserName(), false);
					}
				});
			} else
				headerView.setDataReplayer(imageFetcher, owner, comment.getUserName(), comment.getUserImageId(),
						DateUtils.friendDate(comment.getCreateTime()),
						String.format(activity.getString(R.string.forum_replayer_no), comment.getFloor()), null, null);

			replyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing happens without a listener; with one it gets the comment id and user
					// name.
					if (replyClickListener != null)
						replyClickListener.onReply(comment.getId(), comment.getUserName());
				}

			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press opens the item dialog, and its delete callback reports back
					// here.
					ForumPostItemMoreDialog.create(activity, comment, replyClickListener,
							activity.getLayoutInflater(), new ArticleCommentDeleter.Callback() {

								@Override
								public void handle(Exception e, ActionMessage message) {
									// The delete counts as successful only when there was no
									// exception and the server code is 0; anything else shows the
									// failure notice.
									if (e == null && message.getCode() == 0) {
										// 删除成功
										Notice.notice(activity, activity.getString(R.string.comment_delete_success));

										// 从列表中移除已删除的评论
										comments.remove(i);

										if (deletedCommentCallback != null)
											deletedCommentCallback.onDeletedComment();

										// The row disappears only after this redraw, and
										// deletedCommentCallback has run by then.
										ForumPostAdapter.this.notifyDataSetChanged();
									} else
										// 删除失败
										Notice.notice(activity, activity.getString(R.string.comment_delete_fail));

								}
							}).show();
					// Returning true consumes the long press so it does not also act as a click.
					return true;
				}

			});

			switch (comment.getType()) {
			case 0:
				// 文字
				text.setText(comment.getText());
				text.setVisibility(View.VISIBLE);
				voice.setVisibility(View.GONE);

				// When the application says articles need no images, the image column is hidden
				// whatever the comment holds.
				boolean articleNeedImage = ((ZhiyueApplication) activity.getApplication()).isArticleNeedImage();
				if (articleNeedImage) {

					// 添加图片
					String imageIds[] = comment.getImages();
					if (imageIds != null && imageIds.length > 0) {
						// Full URLs at screen width are built for the image viewer, while each
						// thumbnail loads by its raw id through inflateImageView.
						final List<String> imageUrls = new ArrayList<String>(imageIds.length);
						ZhiyueApplication application1 = (ZhiyueApplication) activity.getApplication();
						for (String image : imageIds) {
							imageUrls.add(ZhiyueUrl.genImageUrl0(image,
									application1.getSystemManager().getDisplayMetrics().widthPixels, 0));
						}

						int j = 0;
						for (final String image : imageIds) {
							ImageView imageView = inflateImageView(image);
							// Captures this image's position, so with three images a tap on the
							// second opens the viewer at index 1.
							final int finalJ = j;
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ImgViewerActivityFactory.start(activity, imageUrls, finalJ, null, null, null, false);
								}
							});

							images.addView(imageView);
							j++;
						}
					}

					this.images.setVisibility(View.VISIBLE);
				} else {
					this.images.setVisibility(View.GONE);
				}
				break;
			case 1:

				images.setVisibility(View.GONE);
				// 语音播放判断系统版本是否不低于android3.1
				int version = SystemManagers.sdkVersion();
				// Below this version the row shows a fallback message instead of a player.
				if (version >= 12) {
					// Ties this row's controls to the shared players map under the comment id.
					registePlayEvent(activity, players, null, comment.getId(), false);
					// 语音评论显示
					text.setVisibility(View.GONE);
					voice.setVisibility(View.VISIBLE);
					long s = AudioRecorder.formatSecond(comment.getSecond());
					setAudioLength(s);
				} else {
					text.setVisibility(View.VISIBLE);
					voice.setVisibility(View.GONE);
					text.setText(R.string.voice_view_system_version_too_low);
				}

				break;
			default:
				// An unknown type hides the row, but the quote block below is still set.
				view.setVisibility(View.GONE);
				break;
			}

			// A quoted comment shows its author, formatted with forum_comment_quote_name, and its
			// message, and the block is hidden otherwise.
			if (comment.getQuote() != null) {
				lay_comment_quote.setVisibility(View.VISIBLE);
				text_quote_name.setText(String.format(activity.getString(R.string.forum_comment_quote_name), comment
						.getQuote().getName()));
				text_quote_message.setText(comment.getQuote().getMessage());
			} else {
				lay_comment_quote.setVisibility(View.GONE);
			}

		}

	}

	private ImageView inflateImageView(final String imageId) {
		ZhiyueApplication application1 = (ZhiyueApplication) activity.getApplication();
		final DisplayMetrics dm = application1.getDisplayMetrics();
		// Screen width minus 35dp on each side; at 1080px and density 3 this is 1080 - 210 =
		// 870px.
		final int width = (int) (dm.widthPixels - 35 * 2 * dm.density);
		// It starts as a square width by width box until the bitmap's size is known.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, width);
		int margin = (int) (5 * dm.density);
		p.setMargins(0, margin, 0, 0);
		final int maxW = width;
		// The height limit is twice the width, 1740px in the example above.
		final int maxH = maxW * 2;

		final ImageView imageShow = new ImageView(activity);
		imageShow.setLayoutParams(p);
		imageShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageShow.setFocusable(false);

		imageFetcher.loadImage(imageId, maxW, maxH, imageShow, new ImageWorker.ImageQuery.Callback() {
			@Override
			public void handle(ImageWorker.ImageQuery task, Bitmap bitmap) {
				// 计算实际高度
				if (bitmap != null) {
					int bw = bitmap.getWidth();
					int bh = bitmap.getHeight();

					imageShow.getLayoutParams().width = maxW;
					// Keeps the bitmap's aspect ratio: a 600x900 bitmap at width 870 gives
					// 870*900/600 = 1305, under the 1740 cap, while a very tall bitmap is cut to
					// maxH.
					int h = maxW * bh / bw;
					if (h > maxH)
						h = maxH;
					imageShow.getLayoutParams().height = h;
				}
			}
		});
		return imageShow;
	}
}

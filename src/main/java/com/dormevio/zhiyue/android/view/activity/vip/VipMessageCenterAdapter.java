/*
 * Adapts a list of messages into rows of a message-center list view, picking one of several row
 * layouts by each message's type. getView asks the message for its type, reuses the recycled row
 * only when its tag holds the matching holder class, and otherwise inflates a new row through
 * createView, which stores the holder as the row tag. Each holder binds one message into its row
 * and wires clicks to user profiles, articles or order details. Comment rows open a three-choice
 * dialog that either fills the shared reply view or opens the commented article or contribution.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.message.Message;
import com.dormevio.zhiyue.android.model.meta.message.Message.MessageType;
import com.dormevio.zhiyue.android.model.meta.order.OrderMessageMeta.OrderStatus;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessage;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.message.CommentBvoType;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedDetailActivity;
import com.dormevio.zhiyue.android.view.commen.CommentAudioView;
import com.dormevio.zhiyue.android.view.commen.CommentImageView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.AudioView;

import java.util.List;

public class VipMessageCenterAdapter extends BaseAdapter {
	private Activity context;
	private ArticleJumper articleJumper;
	private AlertDialog processDialog;
	private LayoutInflater layoutInflater;
	private LoadMoreListView listView;
	private CommentReservedView commentReservedView;
	/**
	 * Raw list read by position in getItem, which casts every element to Message; it is swapped by
	 * setList and returned as is by getList.
	 */
	private List messageList;
	private ZhiyueScopedImageFetcher zhiyueScopedImageFetcher;
	private ZhiyueApplication zhiyueApplication;
	/**
	 * Audio player map passed to each comment row's play registration, so playback state is kept
	 * outside the recycled rows.
	 */
	private final AudioPlayMap players;

	/**
	 * Replaces the backing list and tells the list view to redraw.
	 */
	public void setList(List messageList) {
		this.messageList = messageList;
		this.notifyDataSetChanged();
	}

	public List getList() {
		return this.messageList;
	}

	/**
	 * The inflater comes from the activity's system service, and the article jumper is given the
	 * application's ad flag once here, so later changes to that flag do not reach it.
	 */
	public VipMessageCenterAdapter(LoadMoreListView listView,
			List messageList, Activity context,
			ZhiyueScopedImageFetcher zhiyueScopedImageFetcher,
			ZhiyueApplication zhiyueApplication,
			final CommentReservedView commentReservedView,
			AudioPlayMap audioPlayMap) {
		this.listView = listView;
		this.commentReservedView = commentReservedView;
		this.messageList = messageList;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.zhiyueScopedImageFetcher = zhiyueScopedImageFetcher;
		this.zhiyueApplication = zhiyueApplication;
		articleJumper = new ArticleJumper(context,
				zhiyueApplication.showAd());
		this.players = audioPlayMap;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Message message = (Message) getItem(position);
		// Image children of the old row are recycled before the type check, whether or not the row
		// is reused below.
		ImageWorker.recycleImageViewChilds(convertView);

		MessageType messageType = message.getEnumType();

		// Reuse the recycled view only if its holder fits this message type
		if (convertView == null
				|| convertView.getTag() == null
				|| !checkViewHolderMatch(convertView.getTag(), messageType)) {
			convertView = createView(messageType);
		}
		// Each case casts the tag to the holder that checkViewHolderMatch just confirmed, or that
		// createView just attached; the casts rely on those two switches grouping the types the
		// same way. A type matched by no case here gets a fresh comment-layout row from createView
		// and is returned unbound.
		switch (messageType) {
		case system:
			SystemMessageViewHolder systemMessageViewHolder = (SystemMessageViewHolder) convertView.getTag();
			systemMessageViewHolder.setData(message);
			break;
		case follow:
			FollowMessageViewHolder followMessageViewHolder = (FollowMessageViewHolder) convertView.getTag();
			followMessageViewHolder.setData(message);
			break;
		case like:
			LikeMessageViewHolder likeMessageViewHolder = (LikeMessageViewHolder) convertView.getTag();
			likeMessageViewHolder.setData(message);
			break;
		case comment:
			CommentMessageViewHolder commentMessageViewHolder = (CommentMessageViewHolder) convertView.getTag();
			commentMessageViewHolder.setData(convertView, message, position);
			break;
		case placed_order:
		case confirmed_order:
			OrderMessageViewHolder orderMessageViewHolder = (OrderMessageViewHolder) convertView.getTag();
			orderMessageViewHolder.setData(message, messageType);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Returns true only when the tag's holder class is the one used for this type; both order
	 * types share OrderMessageViewHolder, and any other type yields false so the row is always
	 * rebuilt.
	 */
	private boolean checkViewHolderMatch(Object viewHolder,
			MessageType messageType) {
		boolean result = false;
		switch (messageType) {
		case system:
			if (viewHolder instanceof SystemMessageViewHolder) {
				result = true;
			}
			break;
		case follow:
			if (viewHolder instanceof FollowMessageViewHolder) {
				result = true;
			}
			break;
		case like:
			if (viewHolder instanceof LikeMessageViewHolder) {
				result = true;
			}
			break;
		case comment:
			if (viewHolder instanceof CommentMessageViewHolder) {
				result = true;
			}
			break;
		case placed_order:
		case confirmed_order:
			if (viewHolder instanceof OrderMessageViewHolder) {
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}



	/**
	 * Inflates with no parent and attaches the new holder as the view tag, which is where getView
	 * reads it back. Types not listed fall through to the comment layout together with comment
	 * itself.
	 */
	private View createView(MessageType messageType) {
		View view = null;
		Object object = null;
		switch (messageType) {
		case system:
			view = layoutInflater.inflate(R.layout.vip_message_center_system_item, null);
			object = new SystemMessageViewHolder(view);
			break;
		case follow:
			view = layoutInflater.inflate(R.layout.vip_message_center_follow_item, null);
			object = new FollowMessageViewHolder(view);
			break;
		case like:
			view = layoutInflater.inflate(R.layout.vip_message_center_like_item, null);
			object = new LikeMessageViewHolder(view);
			break;
		case placed_order:
		case confirmed_order:
			view = layoutInflater.inflate(R.layout.vip_message_center_order_item, null);
			object = new OrderMessageViewHolder(view);
			break;
		case comment:
		default:
			view = layoutInflater.inflate(R.layout.vip_message_center_comment_item, null);
			object = new CommentMessageViewHolder(view);
			break;
		}
		view.setTag(object);
		return view;
	}

	private void showReplyAndJumpDialog(final Message message,final int position) {
		// Dialog item indexes map to these labels: 0 replies, 1 opens the original, 2 only closes.
		final CharSequence[] items = { "回复", "查看原文", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					// Builds the reply target: the article id comes from the contribution when
					// there is one, else from the article, and the comment id is the message's own
					// id; the message's user must be non-null for the name.
					CommentMessage commentMessage = new CommentMessage();
					if (message.getContrib() != null) {
						Long articleId = new Long(message.getContrib().getId());
						commentMessage.setArticleId(articleId);
					} else if (message.getArticle() != null) {
						Long articleId = new Long(message.getArticle().getId());
						commentMessage.setArticleId(articleId);
					}
					Long commentId = new Long(message.getId());
					commentMessage.setCommentId(commentId);
					commentMessage.setDisplayName(message.getUser().getName());
					commentReservedView.show(commentMessage, false);
					((ListView)listView.getRefreshableView()).setSelection(position);
					processDialog.dismiss();
					break;
				case 1:
					// Contributions open through gotoOri with the current user's block-comment
					// value; plain articles go through the article jumper by id. With neither
					// present the choice only closes the dialog.
					if (message.getContrib() != null) {
						gotoOri(context,  message.getContrib(),zhiyueApplication.getZhiyueModel().getUser()
										.getBlockComment());
					} else if (message.getArticle() != null) {
						String articleId = message.getArticle().getId();
						articleJumper.gotoArticleAction(articleId);
					}
					processDialog.dismiss();
					break;
				case 2:
					processDialog.dismiss();
					break;
				}
			}
		});
		// The dialog is kept in a field so the click listener above can dismiss it; each call
		// replaces the stored dialog with the new one.
		processDialog = builder.create();
		processDialog.setCanceledOnTouchOutside(true);
		processDialog.show();
	}

	/**
	 * Converts a contribution into an article and starts the article screen for it. Creator name
	 * and avatar default to empty strings when the contribution has no user or those values are
	 * blank.
	 */
	private void gotoOri(Activity activity,  ContribBvo contribBvo,
			int blocked) {
		String creatorName = "";
		String creatorAvatar = "";
		if (contribBvo.getUser() != null) {
			if (StringUtils.isNotBlank(contribBvo.getUser().getName()))
				creatorName = contribBvo.getUser().getName();

			if (StringUtils.isNotBlank(contribBvo.getUser().getAvatar()))
				creatorAvatar = contribBvo.getUser().getAvatar();
		}
		ContribItem contribItem = ContribItem.build(contribBvo,
				zhiyueApplication.getHtmlParserImpl(), creatorName,
				creatorAvatar, blocked, 0);
		Article article = contribItem.toArticle();
		// When the conversion yields no article nothing is opened.
		if(article != null) {
			CardMetaAtom cardMetaAtom = new CardMetaAtom(
					article.getItemId(), article,
					null, CardMetaAtom.ArticleType.COMMUNITY);
			// Like and share switches are true only when the article's flag equals exactly 1; any
			// other value turns them off.
			ArticleActivityFactory.start(activity, article.getTitle(),
					cardMetaAtom, article.getLikeAble() == 1 ? true : false,
					article.getShare() == 1 ? true: false, false, true,
					false, null, article.getAction());
		}
	}

	private enum ActionType {
		REPLY, GOTO_ORI, CANCEL,;
	}

	private class TargetAction {

		final String desc;
		final ActionType action;

		private TargetAction(String desc, ActionType action) {
			super();
			this.desc = desc;
			this.action = action;
		}

	}

	/**
	 * Caps a string at LIMIT_SIZE characters including a three-dot ellipsis; null becomes an empty
	 * string. For example a 200-character input keeps its first 147 characters plus "...", giving
	 * exactly 150, while a 150-character input is returned unchanged.
	 */
	private static String limit(String ori) {
		String result;
		if (ori == null)
			result = "";
		else {
			if (ori.length() <= LIMIT_SIZE)
				result = ori;
			else
				result = ori.substring(0, LIMIT_SIZE - 3) + "...";
		}
		return result;
	}

	private static final int LIMIT_SIZE = 150;

	/**
	 * Holds the views of an order row, used for both placed and confirmed order messages.
	 */
	class OrderMessageViewHolder{
		ImageView user_avatar;
		TextView user_name;
		TextView comment_time;
		TextView comment_text;
		TextView link;
		TextView order_status;
		View links;
		View view;
		/**
		 * Status text colors in ARGB form, used for confirmed and unconfirmed orders respectively.
		 */
		final int green = Color.parseColor("#ff2ECC71");
		final int red = Color.parseColor("#ffE74C3C");

		public OrderMessageViewHolder(View view) {
			this.view = view;
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
			user_name = (TextView) view.findViewById(R.id.user_name);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			comment_text = (TextView) view.findViewById(R.id.text);
			order_status = (TextView) view.findViewById(R.id.text_status);
			link = (TextView) view.findViewById(R.id.link);
			links = view.findViewById(R.id.links);
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
		}

		/**
		 * Requires a non-null user on the message. The order's name becomes the underlined link
		 * title, and the order status label appears only for placed orders.
		 */
		public void setData(final Message message,MessageType messageType) {
			user_name.setText(message.getUser().getName());
			comment_time.setText(DateUtils.friendDate(message.getTime()));
			String title = "";
			if (message.getOrder() != null) {
				title = message.getOrder().getName();
			}
			comment_text.setText(message.getMsg());
			if (messageType == MessageType.placed_order) {
				order_status.setVisibility(View.VISIBLE);
				// The status label shows only for an unconfirmed (red) or confirmed (green) order;
				// a missing order or any other status hides it.
				OrderStatus orderStatus = message.getOrder() != null ? message.getOrder().getEnumStatus() : null;
				if(OrderStatus.un_confirm == orderStatus){
					order_status.setText(context.getString(R.string.order_state_unconfirm_msg));
					order_status.setTextColor(red);
				}else if(OrderStatus.confirmed == orderStatus){
					order_status.setText(context.getString(R.string.order_state_confirmed_msg));
					order_status.setTextColor(green);
				}else {
					order_status.setVisibility(View.GONE);
				}
			}else{
				order_status.setVisibility(View.GONE);
			}
			// A non-blank order name shows the link block and makes the whole row open the order
			// detail screen, using the placed-order screen with request code 1 or the
			// confirmed-order screen, chosen by message type.
			if (StringUtils.isNotBlank(title)) {
				links.setVisibility(View.VISIBLE);
				title = String.format(
						context.getString(R.string.msg_article), title);
				final SpannableString content = new SpannableString(title);
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				link.setText(content);
				if (messageType == MessageType.placed_order) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderPlacedDetailActivity
									.startForPlacedOrderForResult(context,message.getOrder().getId(),1);
						}
					});
				}else if (messageType == MessageType.confirmed_order) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderPlacedDetailActivity
							.startForConfirmedOrder(context,message.getOrder().getId()
							);
						}
					});
				}
			} else {
				links.setVisibility(View.GONE);
			}
			// The avatar is fetched only when its address is not blank; tapping it opens the
			// sender's profile whether or not an image was loaded.
			if (StringUtils.isNotBlank(message.getUser().getAvatar())) {
				zhiyueScopedImageFetcher.loadCroppedImage(
						message.getUser().getAvatar(), 0, 0,
						user_avatar);
			}
			
			user_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserInfoActivityFactory.start(context, message
							.getUser().getUserId(), false);

				}
			});
		}

	}

	/**
	 * Binds a comment-type row and also acts as the audio view for its voice clip, filling the
	 * inherited audio widgets in its constructor.
	 */
	class CommentMessageViewHolder extends AudioView {

		TextView authorText;
		TextView headerTime;
		ImageView authorImage;
		TextView replayText;
		LinearLayout voice;
		TextView msgFrom;

		CommentAudioView commentAudioView;
		CommentImageView commentImageView;

		public CommentMessageViewHolder(View view) {

			authorText = (TextView) view.findViewById(R.id.text_author);
			headerTime = (TextView) view.findViewById(R.id.header_time);
			authorImage = (ImageView) view.findViewById(R.id.msg_item_img);
			replayText = (TextView) view.findViewById(R.id.replay_text);
			voice = (LinearLayout) view.findViewById(R.id.voice_field);
			// These widgets are fields inherited from AudioView; they must be assigned before
			// initDefaultAnimation and before registePlayEvent in setData uses them.
			audioSecond = (TextView) view.findViewById(R.id.comment_length);
			root = view.findViewById(R.id.audio_root);
			playButton = (ImageView) view.findViewById(R.id.btn_play);
			pauseButton = (ImageView) view.findViewById(R.id.btn_pause);
			continueButton = (ImageView) view.findViewById(R.id.btn_continue);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			msgFrom = (TextView) view.findViewById(R.id.msg_from);
			commentAudioView = new CommentAudioView(view);
			commentImageView = new CommentImageView(view, context,
					zhiyueScopedImageFetcher, zhiyueApplication);
			
			initDefaultAnimation(context);
		}

		/**
		 * Needs the row view to attach the click that opens the reply dialog, and the position so
		 * the reply can scroll back to this row.
		 */
		public void setData(View convertView, final Message message,final int position) {

			authorText.setText(message.getUser().getName());
			headerTime.setText(DateUtils.friendDate(message.getTime()));
			if (StringUtils.isNotBlank(message.getUser().getAvatar())) {
				zhiyueScopedImageFetcher.loadCroppedImage(message
						.getUser().getAvatar(), 0, 0, authorImage);
			}

			authorImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserInfoActivityFactory.start(context, message
							.getUser().getUserId(), false);

				}
			});
			// The source line names the commented article, or else the contribution. A
			// contribution without text is described by its creation date and image count, with a
			// null image list counted as 0. The row opens the reply dialog only in these two
			// cases.
			if (message.getArticle() != null) {
				msgFrom.setText(String.format(
						context.getResources().getString(
								R.string.msg_comment_article), message
								.getArticle().getName()));
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reply view is cleared before the dialog opens so a draft for another
						// message is not carried over.
						if (commentReservedView != null) {
							commentReservedView.clear();
						}
						showReplyAndJumpDialog(message,position);
					}
				});
			} else if (message.getContrib() != null) {
				if (StringUtils.isBlank(message.getContrib().getText())) {
					List<String> imageids = message.getContrib()
							.getImageIds();
					int size = (imageids == null ? 0 : imageids.size());
					msgFrom.setText(String.format(
							context.getResources().getString(
									R.string.msg_comment_contrib_image),
							DateUtils.dateFormat2(message.getContrib()
									.getCreateTime()), size));
				} else
					msgFrom.setText(String.format(
							context.getResources().getString(
									R.string.msg_comment_contrib), message
									.getContrib().getText()));
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (commentReservedView != null) {
							commentReservedView.clear();
						}
						showReplyAndJumpDialog(message,position);
					}
				});

			}
			// A quoted comment overrides the source line set above: voice comments show a fixed
			// voice label, text comments show their text, with null text shown as empty.
			if (message.getComment() != null) {

				if (CommentBvoType.VOICE == CommentBvoType
						.getByCode(message.getComment().getType())) {

					msgFrom.setText(String.format(
							context.getResources().getString(
									R.string.msg_comment_comment), context
									.getResources().getString(
											R.string.msg_comment_comment_voice)));

				} else {

					String comment = message.getComment().getText();
					if (comment == null) {
						comment = "";
					}

					msgFrom.setText(String.format(
							context.getResources().getString(
									R.string.msg_comment_comment), comment));
				}
			}

			// Both the voice block and the reply text are hidden first, so a recycled row never
			// shows both; exactly one is made visible below.
			voice.setVisibility(View.GONE);
			replayText.setVisibility(View.GONE);

			if (message.getAudio() != null) {
				voice.setVisibility(View.VISIBLE);
				setAudioLength(AudioRecorder.formatSecond(message.getAudio()
						.getSeconds()));
				// Registers playback for this message's audio id against the shared player map, so
				// the buttons control that clip.
				registePlayEvent(context, players, null, message
						.getAudio().getId(), false);

				if (StringUtils.isBlank(message.getAudio().getText())) {

					commentAudioView.setTextVoiceReply(message.getAudio()
							.getText());

				} else {

					commentAudioView.setTextVoiceReply(message.getAudio()
							.getText());

				}

			} else {
				replayText.setText(message.getMsg());
				replayText.setVisibility(View.VISIBLE);
			}

			// Images from a previous binding are cleared before new ones are set, since rows are
			// reused.
			commentImageView.resetView();

			if (StringUtils.isNotBlank(message.getImages())) {

				// Image addresses arrive as one semicolon-separated string and are split into an
				// array for display.
				String[] imgs = StringUtils.split(message.getImages(), ";");
				commentImageView.setImages(imgs, 65);
				// When images are present and the text is blank, the empty reply text is hidden so
				// only the images show.
				if (StringUtils.isBlank(message.getMsg())) {
					replayText.setVisibility(View.GONE);
				}
			}

		}

	}

	/**
	 * Holder for follow messages; its constructor and setData leave the follow layout untouched.
	 */
	private class FollowMessageViewHolder {

		public FollowMessageViewHolder(View view) {

		}

		public void setData(Message message) {

		}

	}

	/**
	 * Binds a like row, which names the liked contribution and links to it.
	 */
	private class LikeMessageViewHolder {

		ImageView user_avatar;
		TextView link;
		TextView text;
		TextView borderTime;
		TextView user_name;
		View view;

		public LikeMessageViewHolder(View view) {
			this.view = view;
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);

			link = (TextView) view.findViewById(R.id.link);

			text = (TextView) view.findViewById(R.id.text);

			borderTime = (TextView) view.findViewById(R.id.border_time);

			user_name = (TextView) view.findViewById(R.id.user_name);

		}

		/**
		 * Requires both a user and a contribution on the message, since neither is null-checked.
		 */
		public void setData(final Message message) {

			text.setText(context.getString(R.string.msg_like_contrib));

			borderTime.setText(DateUtils.friendDate(message.getTime()));

			user_name.setText(message.getUser().getName());

			String title;
			// A blank contribution title is replaced by a fixed image-title string; otherwise the
			// title is put into the article format string. Either way the whole text is
			// underlined.
			if (StringUtils.isBlank(message.getContrib().getTitle())) {
				title = context
						.getString(R.string.msg_like_contrib_image_title);
			} else {
				title = String.format(
						context.getString(R.string.msg_article), message
								.getContrib().getTitle());
			}
			final SpannableString content = new SpannableString(title);
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			link.setText(content);
			link.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The link opens the contribution through the article jumper by the
					// contribution's id.
					articleJumper.gotoArticleAction(message.getContrib()
							.getId());

				}
			});
			if (StringUtils.isNotBlank(message.getUser().getAvatar())) {
				zhiyueScopedImageFetcher.loadCroppedImage(message
						.getUser().getAvatar(), 0, 0, user_avatar);
			}
			
			user_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserInfoActivityFactory.start(context, message
							.getUser().getUserId(), false);

				}
			});

		}

	}

	/**
	 * Binds a system row, which shows the sender's text and an optional underlined link to an
	 * article.
	 */
	class SystemMessageViewHolder {
		ImageView user_avatar;
		TextView user_name;
		TextView comment_time;
		TextView comment_text;
		TextView link;
		View links;
		View view;

		public SystemMessageViewHolder(View view) {
			this.view = view;
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
			user_name = (TextView) view.findViewById(R.id.user_name);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			comment_text = (TextView) view.findViewById(R.id.text);
			link = (TextView) view.findViewById(R.id.link);
			links = view.findViewById(R.id.links);
		}

		/**
		 * The sender name gets a trailing colon, and the link appears only when the article has a
		 * non-blank name.
		 */
		public void setData(final Message message) {

			comment_time.setText(DateUtils.friendDate(message.getTime()));
			user_name.setText(message.getUser().getName() + ":");
			String title = "";
			if (message.getArticle() != null) {
				title = message.getArticle().getName();
			}
			comment_text.setText(message.getMsg());
			if (StringUtils.isNotBlank(title)) {
				links.setVisibility(View.VISIBLE);
				title = String.format(
						context.getString(R.string.msg_article), title);
				final SpannableString content = new SpannableString(title);
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				link.setText(content);
				// With a link the whole row opens the article; without one the row's click
				// listener is cleared so a reused row does not open an earlier message's article.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						articleJumper.gotoArticleAction(message.getArticle()
								.getId());
					}
				});
			} else {
				links.setVisibility(View.GONE);
				view.setOnClickListener(null);
			}

			// A user id of "0" marks a system sender, whose avatar is the app icon cropped by
			// ImageResizer, falling back to the uncropped bitmap when cropping returns null. If
			// the icon is not a BitmapDrawable, or its bitmap is null, the avatar is left as it
			// is.
			if (StringUtils.equals(message.getUser().getUserId(), "0")) {
				// 系统消息
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.ic_launcher);
				if (drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null) {
						Bitmap framedPhoto = ImageResizer
								.getCroppedBitmap(bitmap);
						if (framedPhoto != null) {
							user_avatar.setImageBitmap(framedPhoto);
						} else {
							user_avatar.setImageBitmap(bitmap);
						}
					}
				}
			} else {
				// Other senders get their fetched avatar when its address is not blank, and a tap
				// on it opens their profile.
				if (StringUtils.isNotBlank(message.getUser()
						.getAvatar())) {
					zhiyueScopedImageFetcher.loadCroppedImage(message
							.getUser().getAvatar(), 0, 0, user_avatar);
				}

				user_avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserInfoActivityFactory.start(context, message
								.getUser().getUserId(), false);

					}
				});
			}
		}
	}
}

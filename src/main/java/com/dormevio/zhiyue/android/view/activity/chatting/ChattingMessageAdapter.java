/*
 * Adapts a conversation's messages to list rows, reusing each inflated row and keeping its Holder
 * as the view's tag. Each bind picks the side by comparing the message's user id with the current
 * user's id, loads the avatar, and shows a name only for others in a group. It shows one content
 * view for the message type and a label for a sending or failed state. A long press opens
 * MessageDialog with the shared action callback. The list can be replaced with resetMessages or
 * emptied in place with clearMessages.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.widget.AudioView;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a conversation: the user's on the right, the others' on the left with their
 * avatar (and name, in a group); text, picture, voice or sticker; being sent or failed.
 */
public class ChattingMessageAdapter extends BaseAdapter {

	/**
	 * Passed as both the width and the height when loading picture and sticker thumbnails.
	 */
	static final int IMAGE_SIZE = 120;

	final Activity context;
	final MessageDialog.MessageActionCallback actionCallback;
	final ChattingTask.TaskType type;
	final LayoutInflater inflater;
	final ZhiyueScopedImageFetcher imageFetcher;
	final MessageDialog messageDialog;
	// where the app keeps its pictures
	final String imageDir;
	final AudioPlayMap players;
	final String userId;
	List<ChattingMessage> messages;
	String avatar;

	public ChattingMessageAdapter(Activity context, MessageDialog.MessageActionCallback actionCallback,
			ChattingTask.TaskType type, LayoutInflater inflater, ZhiyueScopedImageFetcher imageFetcher,
			List<ChattingMessage> messages, MessageDialog messageDialog, String imageDir, AudioPlayMap players) {
		this.context = context;
		this.actionCallback = actionCallback;
		this.type = type;
		this.inflater = inflater;
		this.imageFetcher = imageFetcher;
		// A null list becomes an empty one, so getCount and clearMessages work before any
		// resetMessages.
		this.messages = messages == null ? new ArrayList<ChattingMessage>() : messages;
		this.messageDialog = messageDialog;
		this.imageDir = imageDir;
		this.players = players;
		// Read once here, so every row compares against the user id current when the adapter was
		// built.
		this.userId = ((ZhiyueApplication) context.getApplication()).getZhiyueModel().getUserId();
	}

	/** the user's own avatar */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/** the list shown: the conversation's messages, held by its manager */
	public void resetMessages(List<ChattingMessage> messages) {
		// The list is kept by reference, so later changes to it appear after the next
		// notifyDataSetChanged.
		this.messages = messages;
		notifyDataSetChanged();
	}

	public void clearMessages() {
		// Clears the shared list itself, which also empties the caller's copy of that reference.
		messages.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when messages are inserted above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and its Holder created only when there is no recycled view, and
		// setData then overwrites everything the previous message set.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chatting_message_item, parent, false);
			convertView.setTag(new Holder(convertView));
		}
		((Holder) convertView.getTag()).setData(convertView, (ChattingMessage) getItem(position));
		return convertView;
	}

	/**
	 * Extends AudioView by filling its root, length, button and progress fields, so each row can
	 * play a voice message.
	 */
	class Holder extends AudioView {
		final ImageView otherAvatar;
		final ImageView myAvatar;
		final TextView name;
		final TextView time;
		final TextView text;
		final ImageView image;
		final TextView state;

		Holder(View view) {
			otherAvatar = (ImageView) view.findViewById(R.id.other_avatar);
			myAvatar = (ImageView) view.findViewById(R.id.my_avatar);
			name = (TextView) view.findViewById(R.id.user_name);
			time = (TextView) view.findViewById(R.id.message_time);
			text = (TextView) view.findViewById(R.id.text);
			image = (ImageView) view.findViewById(R.id.image);
			state = (TextView) view.findViewById(R.id.message_state);
			root = view.findViewById(R.id.audio_root);
			audioSecond = (TextView) view.findViewById(R.id.comment_length);
			playButton = (ImageView) view.findViewById(R.id.btn_play);
			pauseButton = (ImageView) view.findViewById(R.id.btn_pause);
			continueButton = (ImageView) view.findViewById(R.id.btn_continue);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			initDefaultAnimation(context);
		}

		void setData(View view, final ChattingMessage message) {
			// Decides the whole layout of the row: mine shows my avatar on the right, otherwise
			// the sender's avatar on the left.
			boolean mine = StringUtils.equals(userId, message.getUserId());
			otherAvatar.setVisibility(mine ? View.GONE : View.VISIBLE);
			myAvatar.setVisibility(mine ? View.VISIBLE : View.GONE);
			// The user's own avatar comes from setAvatar, not from the message.
			String shownAvatar = mine ? avatar : message.getAvatar();
			// With no avatar, the image is cleared so a recycled row does not keep the previous
			// sender's picture.
			if (StringUtils.isNotBlank(shownAvatar)) {
				imageFetcher.loadCroppedImage(shownAvatar, 0, 0, mine ? myAvatar : otherAvatar);
			} else {
				(mine ? myAvatar : otherAvatar).setImageDrawable(null);
			}
			// The name shows only for others' messages in a group conversation.
			name.setVisibility(!mine && type == ChattingTask.TaskType.GROUP ? View.VISIBLE : View.GONE);
			name.setText(message.getName());
			time.setText(DateUtils.friendDate(message.getTime()));

			// All three content views are hidden first because a recycled row may still show the
			// previous message's type.
			text.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			root.setVisibility(View.GONE);
			switch (message.getType()) {
			case ChattingMessage.TYPE_IMAGE:
				image.setVisibility(View.VISIBLE);
				// A local path, when present, is loaded with its rotation; otherwise the picture
				// is fetched by its image id.
				if (message.getLocalPath() != null) {
					imageFetcher.loadLocalImage(message.getLocalPath(), IMAGE_SIZE, IMAGE_SIZE, message.getRotate(),
							image, null);
				} else {
					imageFetcher.loadImage(message.getImageId(), IMAGE_SIZE, IMAGE_SIZE, image);
				}
				break;
			case ChattingMessage.TYPE_STICKER:
				image.setVisibility(View.VISIBLE);
				imageFetcher.loadImage(message.getIcon(), IMAGE_SIZE, IMAGE_SIZE, image);
				break;
			case ChattingMessage.TYPE_AUDIO:
				root.setVisibility(View.VISIBLE);
				setAudioLength(AudioRecorder.formatSecond(message.getLen()));
				// The audio key is the message's audio value, or else its id as text, for example
				// id 42 gives "42".
				registePlayEvent(context, players, message.getLocalPath(),
						message.getAudio() != null ? message.getAudio() : "" + message.getId(), false);
				break;
			// Text and any type not listed above both show as text.
			default:
				text.setVisibility(View.VISIBLE);
				text.setText(message.getTextMessage());
				break;
			}

			// Only SENDING and FAILED show a label; every other state hides it.
			switch (message.getState()) {
			case SENDING:
				state.setVisibility(View.VISIBLE);
				state.setText(R.string.chatting_message_sending);
				break;
			case FAILED:
				state.setVisibility(View.VISIBLE);
				state.setText(R.string.chatting_message_failed);
				break;
			default:
				state.setVisibility(View.GONE);
				break;
			}

			// A new listener is set on each bind, so a long press acts on the message now shown,
			// not on the one the row showed before.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					messageDialog.show(message, actionCallback);
					return true;
				}
			});
		}
	}
}

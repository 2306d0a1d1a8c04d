package com.dormevio.zhiyue.android.model.meta.chatting;

import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;

/**
 * A message of a conversation. One being sent is shown at once with a negative id, its
 * picture or voice still a local file, and is replaced by the server's when the post succeeds.
 */
public class ChattingMessage extends MpMessageBvo {

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_STICKER = 3;
	// a notice of the group's admin, shown above the conversation
	public static final int TYPE_SYSTEM = 4;

	public enum State {
		SENT, SENDING, FAILED
	}

	// of a message being sent: its conversation and local file
	String taskId;
	String localPath;
	int rotate;
	State state = State.SENT;

	public ChattingMessage() {
	}

	public ChattingMessage(MpMessageBvo bvo) {
		super(bvo);
	}

	/** a message being sent by the user */
	public static ChattingMessage sending(long fakeId, String taskId, String userId, String avatar, int type) {
		ChattingMessage message = new ChattingMessage();
		message.id = fakeId;
		message.taskId = taskId;
		message.userId = userId;
		message.avatar = avatar;
		message.type = type;
		message.time = System.currentTimeMillis() / 1000;
		message.state = State.SENDING;
		return message;
	}

	public long getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getType() {
		return type;
	}

	public String getTextMessage() {
		return text;
	}

	public void setTextMessage(String text) {
		this.text = text;
	}

	public String getImageId() {
		return imageId;
	}

	public String getAudio() {
		return audio;
	}

	/** in tenths of a second */
	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public String getStickerId() {
		return stickerId;
	}

	public String getIcon() {
		return icon;
	}

	public void setSticker(Sticker sticker) {
		this.stickerId = sticker.getId();
		this.icon = sticker.getIcon();
	}

	/** in ms */
	public long getTime() {
		return time * 1000;
	}

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath, int rotate) {
		this.localPath = localPath;
		this.rotate = rotate;
	}

	public int getRotate() {
		return rotate;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/** what the conversation list shows of it */
	public String summary() {
		switch (type) {
		case TYPE_IMAGE:
			return "[图片]";
		case TYPE_AUDIO:
			return "[语音]";
		case TYPE_STICKER:
			return "[表情]";
		default:
			return text;
		}
	}
}

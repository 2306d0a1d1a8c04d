package com.dormevio.zhiyue.android.api.model.meta;

/**
 * A message of a conversation as the server sends it; a post's answer is one too, with a
 * result other than 0 and a message when the server refused it.
 */
public class MpMessageBvo {
	protected long id;
	// the sender
	protected String userId;
	protected String name;
	protected String avatar;
	// ChattingMessage's TYPE_*
	protected int type;
	protected String text;
	protected String imageId;
	// the voice's id, and its length in tenths of a second
	protected String audio;
	protected int len;
	protected String stickerId;
	protected String icon;
	// seconds
	protected long time;
	protected int result;
	protected String message;

	public MpMessageBvo() {
	}

	public MpMessageBvo(MpMessageBvo bvo) {
		id = bvo.id;
		userId = bvo.userId;
		name = bvo.name;
		avatar = bvo.avatar;
		type = bvo.type;
		text = bvo.text;
		imageId = bvo.imageId;
		audio = bvo.audio;
		len = bvo.len;
		stickerId = bvo.stickerId;
		icon = bvo.icon;
		time = bvo.time;
		result = bvo.result;
		message = bvo.message;
	}
}
